/*
 * Runs on a worker thread to look a device up by id and bind it. It sends a DeviceQueryRequest,
 * decrypts the reply with CryptoUtil, parses it into a DeviceEvent and, on retcode 0, passes the
 * user to QrBindingManager.bindUser. Error codes go to ShowErrorDialogTask and exceptions to
 * ShowFailDialogTask, both posted on the handler. The finally block posts NotifyFailureTask after
 * them, so it runs after any dialog task. A null or empty device id makes the task do nothing.
 */
package com.qihoo360.antilostwatch.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qihoo360.antilostwatch.command.DeviceQueryRequest;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.protocol.DeviceEvent;
import com.qihoo360.antilostwatch.http.RequestExecutor;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;
import com.qihoo360.antilostwatch.manager.crypto.CryptoUtil;

class BindDeviceTask implements Runnable {
    final String deviceId;

    final String corName;

    final Activity activity;

    final Handler handler;

    final BindListener callback;

    final int roleType;

    final QrBindingManager owner;

    BindDeviceTask(QrBindingManager owner, String deviceId, String corName, Activity activity, Handler handler,
            BindListener callback, int roleType) {
        this.owner = owner;
        this.deviceId = deviceId;
        this.corName = corName;
        this.activity = activity;
        this.handler = handler;
        this.callback = callback;
        this.roleType = roleType;
    }

    @Override
    public void run() {
        // Looper.prepare throws if the thread already has a looper, so each task needs a fresh
        // thread.
        Looper.prepare();

        if (deviceId != null && deviceId.length() != 0) {
            try {
                DeviceQueryRequest request = new DeviceQueryRequest();
                request.putParam("device_id", deviceId);
                byte[] encrypted = new RequestExecutor().execute(request);
                // Any failure in the request, the decryption or the parsing falls to the catch,
                // which shows the generic fail dialog.
                String deviceJson = CryptoUtil.decrypt(encrypted, CryptoUtil.getKey());

                DeviceEvent deviceEvent = new DeviceEvent();
                JsonParser parser = new JsonParser(deviceEvent, null);
                parser.parseJson(deviceJson);
                // If no user was parsed and corName is non-empty, setCorName throws and the
                // generic fail dialog is shown instead.
                User user = (User) deviceEvent.get((String) null);
                // A null or empty corName keeps whatever name came with the device data.
                if (corName != null && corName.length() > 0) {
                    user.setCorName(corName);
                }

                int errcode = (Integer) deviceEvent.get("retcode");
                if (errcode == 0) {
                    owner.bindUser(activity, user, handler);
                } else {
                    // On a non-zero retcode the errcode field is read into the same variable and
                    // decides the dialog shown.
                    errcode = (Integer) deviceEvent.get("errcode");
                    handler.post(new ShowErrorDialogTask(this, errcode));
                }
            } catch (Exception e) {
                e.printStackTrace();
                handler.post(new ShowFailDialogTask(this));
            } finally {
                // The listener is notified once the request is over, whatever its outcome.
                handler.post(new NotifyFailureTask(this));
            }
        }
    }
}
