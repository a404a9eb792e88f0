/*
 * Sends the network requests used to bind a watch by QR code. Each request runs on a RequestThread
 * whose listener object gets the reply: BindDeviceCallback, ApiCallback, SaveTimeCallback or
 * QueryCallback. The query, add and verify requests each send an "action" form field with the
 * matching word. startWorker runs a BindDeviceTask on a new plain thread. bindUser saves a bound
 * user locally, makes it the current user and posts the user-info screen to the handler.
 */
package com.qihoo360.antilostwatch.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.command.AddDeviceCompatRequest;
import com.qihoo360.antilostwatch.command.AddDeviceRequest;
import com.qihoo360.antilostwatch.command.AddDeviceV2Request;
import com.qihoo360.antilostwatch.dao.MyDBHelper;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.http.RequestThread;
import com.qihoo360.antilostwatch.service.BluetoothLeService;

import java.util.Calendar;

/**
 *         二维码绑定
 */
public class QrBindingManager {
    public void queryQrCode(Activity activity, String qrCode, String phoneNum,
                            BindCallback callback, Handler handler) {
        // Keeps the QR code, phone number, activity, handler and callback for when the device-list
        // reply arrives.
        BindDeviceCallback bindDeviceCallback =
                new BindDeviceCallback(this, qrCode, phoneNum, activity, handler, callback);
        // Uses the same stored update time as an incremental device sync.
        long lastSyncTime = SettingsStore.getInstance(
                WatchApplication.appContext).getDeviceListUpdateTime();
        EnvUtil.requestDeviceList(lastSyncTime, bindDeviceCallback);
    }

    public void queryBindingInfo(Context context, String qrCode, String phoneNum,
                                 DataCallback callback, Handler handler) {
        ApiCallback listener = new ApiCallback(this, callback);
        // Query step: sends the QR code as qr and the phone number as user_pn.
        FormRequest queryRequest = new AddDeviceRequest();
        queryRequest.putParam("action", "query");
        queryRequest.putParam("qr", qrCode);
        queryRequest.putParam("user_pn", phoneNum);
        RequestThread queryThread = new RequestThread();
        queryThread.setListener(listener);
        queryThread.startRequest(queryRequest);
    }

    public void addDevice(Context context, String qrCode, String phoneNum, String watchName,
                          AddDeviceCallback callback2, Handler handler) {
        // Keeps the context and QR code so the add reply can be handled with them.
        SaveTimeCallback saveCallback = new SaveTimeCallback(this, context, qrCode, callback2);
        // The icon id sent to the server is derived from the watch name by EnvUtil.getIconId.
        int picId = EnvUtil.getIconId(context, watchName);
        FormRequest addRequest = new AddDeviceV2Request();
        addRequest.putParam("action", "add");
        addRequest.putParam("qr", qrCode);
        addRequest.putParam("attr", watchName);
        addRequest.putParam("icon", picId);
        addRequest.putParam("pn", phoneNum);
        RequestThread thread = new RequestThread();
        thread.setListener(saveCallback);
        thread.startRequest(addRequest);
    }

    public void verifyBinding(Context context, String qrCode, String verifyCode, String name,
                              RequestCallback callback, Handler handler) {
        QueryCallback queryCallback = new QueryCallback(this, callback);
        // Verify step: sends the QR code as qr and the verification code as vn.
        FormRequest request = new AddDeviceCompatRequest();
        request.putParam("action", "verify");
        request.putParam("qr", qrCode);
        request.putParam("vn", verifyCode);
        RequestThread queryThread = new RequestThread();
        queryThread.setListener(queryCallback);
        queryThread.startRequest(request);
    }

    public void startWorker(Activity activity, String deviceId,
                            String token, int action, BindListener target, Handler handler) {
        // The action value is handed to BindDeviceTask unchanged.
        BindDeviceTask worker = new BindDeviceTask(this, deviceId, token, activity, handler, target, action);
        Thread thread = new Thread(worker);
        thread.start();
    }

    /**
     * Does nothing for a null user.
     */
    final void bindUser(Activity activity, User user, Handler handler) {
        if (user != null) {
            if (user != null && user.isAdmin()) {
                // For an admin user, the name memo is set to the user's own name before saving.
                user.setNameMemo(user.getName());
            }
            MyDBHelper dbHelper = OpenHelperManager.getHelper(activity.getApplicationContext(), MyDBHelper.class);
            // Passes the stored row with the same id as the existing record, as syncDevices does
            // when updating a watch.
            EnvUtil.saveUser(dbHelper, user, EnvUtil.queryUser(dbHelper, activity, user.getId()));
            WatchApplication.setCurrentUser(user);
            // Posted only after the user is saved and made current, so the opened screen sees the
            // new user.
            handler.post(new OpenUserInfoTask(this, activity, user));
            EnvUtil.onDeviceAdded(activity, user.getPhone());
            BluetoothLeService.launchAction(activity, "com.qihoo360.antilostwatch.ACTION_RESTART_KEEP_LIVE");
            // Records the bind time in milliseconds.
            long now = Calendar.getInstance().getTimeInMillis();
            WatchApplication.lastUpdateTime = now;
        }
    }
}
