/*
 * Submits a new or edited safe zone for a device and reacts to the server's reply. addSafeZone and
 * updateSafeZone each check the network, show the shared loading dialog, record the zone label in
 * pendingLabel and send an asynchronous request whose callback object is given this activity.
 * handleModifyResponse parses a reply and posts either the save runnable or an error task onto
 * handler3. handler3 and loadingDialog are created in onCreate, so none of these methods may be
 * called before it has run.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.os.Bundle;
import android.os.Handler;

import com.qihoo360.antilostwatch.api.listener.json.JsonParser;
import com.qihoo360.antilostwatch.api.result.JsonResponse;
import com.qihoo360.antilostwatch.command.SafeAreaAddRequest;
import com.qihoo360.antilostwatch.command.SafeAreaUpdateRequest;
import com.qihoo360.antilostwatch.dao.model.SafeZone;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.http.AsyncRequestTask;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.LoadingDialog;

public class SafeZoneActivity extends ScrollerBaseUIActivity {
    /**
     * Created in onCreate; both the success runnable and the error task are posted through it, so
     * they run on the thread that ran onCreate.
     */
    protected Handler handler3;
    LoadingDialog loadingDialog;
    /**
     * Label of the zone most recently submitted; both submit methods set it before their request
     * is sent.
     */
    String pendingLabel = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler3 = new Handler();
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.setTip(activity.getString(R.string.progress_dlg_addsafezone));
        loadingDialog.setCancelable(false);
    }

    private void registerReceiver() {
        handler3.post(new SafeZoneSaveRunnable(this));
    }

    private void postError(int errcode) {
        handler3.post(new SafeZoneErrorTask(this, errcode));
    }

    /**
     * 提交新的安全区域。
     */
    protected void addSafeZone(SafeZone zone, String uid) {
        if (!CommonUtils.isNetworkAvailable(activity)) {
            // Without a network nothing is sent and the dialog is not shown; code -10 goes through
            // the same posted error task as a server error.
            postError(-10);
            return;
        }

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        pendingLabel = zone.getLabel();
        SafeZoneActivityCallback callback = new SafeZoneActivityCallback(this, this, uid, zone);
        SafeAreaAddRequest cmd = new SafeAreaAddRequest();
        cmd.putParam("device_id", uid);
        // Numeric fields become text through string concatenation, e.g. a radius value of 500 is
        // sent as 500.
        cmd.putParam("lat", "" + zone.getLat());
        cmd.putParam("lng", "" + zone.getLng());
        cmd.putParam("rad", "" + zone.getRad());
        cmd.putParam("label", zone.getLabel());
        cmd.putParam("address", zone.getAddress());
        AsyncRequestTask t = new AsyncRequestTask();
        t.setListener(callback);
        t.execute(cmd);
    }

    /**
     * 解析安全区域请求的响应。
     */
    public void handleModifyResponse(String response, String uid) {
        try {
            JsonResponse res = new JsonResponse();
            JsonParser parser = new JsonParser(res, null);
            parser.parseJson(response);

            final int code = res.getInt("retcode");
            // A retcode of 0 means success; any other value reads errcode from the same reply and
            // forwards it to the error task.
            if (code == 0) {
                registerReceiver();

            } else {
                final int errcode = res.getInt("errcode");
                postError(errcode);
            }

        } catch (Exception e) {
            // A parse failure dismisses the dialog here directly and shows error -1 at once,
            // instead of going through the posted error task.
            e.printStackTrace();
            dismissDialog(loadingDialog);
            ErrorHelper.showError(activity, -1);
        }
    }

    /**
     * Same flow as addSafeZone, but it also sends safezone_id taken from zone.getId(). The
     * dialog is shown without checking isShowing.
     */
    protected void updateSafeZone(SafeZone zone, String uid) {
        if (!CommonUtils.isNetworkAvailable(activity)) {
            postError(-10);
            return;
        }

        loadingDialog.show();
        pendingLabel = zone.getLabel();

        // The update path uses a different callback class from the add path, but it is given the
        // same activity, device id and zone.
        SafeZoneActivityRetryCallback callback = new SafeZoneActivityRetryCallback(this, this, uid, zone);
        SafeAreaUpdateRequest cmd = new SafeAreaUpdateRequest();
        cmd.putParam("device_id", uid);
        cmd.putParam("safezone_id", "" + zone.getId());
        cmd.putParam("lat", "" + zone.getLat());
        cmd.putParam("lng", "" + zone.getLng());
        cmd.putParam("rad", "" + zone.getRad());
        cmd.putParam("label", zone.getLabel());
        cmd.putParam("address", zone.getAddress());
        AsyncRequestTask t = new AsyncRequestTask();
        t.setListener(callback);
        t.execute(cmd);
    }

}
