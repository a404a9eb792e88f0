/*
 * Parses the JSON reply into a DeviceEvent and acts only when retcode is 0 and hasUserChanged is
 * true. An admin user's name is copied into its name memo, the order is set, the user is saved and
 * rebound, and an admin-status change adds a transfer broadcast before the user-data refresh.
 * Errors are shown only while the fragment's activity is alive.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Intent;

import com.qihoo360.antilostwatch.api.listener.json.JsonParser;
import com.qihoo360.antilostwatch.http.CallbackAdapter;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.protocol.DeviceEvent;

/**
 * Handles the server reply with the watch's data. When it changes the stored user, the user is
 * saved with the order it had before the request, and refresh broadcasts go out.
 */
class DeviceOrderCallback extends CallbackAdapter {

    final UserBasicInfoFragment fragment;
    /**
     * Order value captured when the callback is built; it is written onto the user before saving.
     */
    final int deviceOrder;

    DeviceOrderCallback(final UserBasicInfoFragment fragment, final int deviceOrder) {
        this.fragment = fragment;
        this.deviceOrder = deviceOrder;
    }

    @Override
    public void onResult(final int requestCode, final String json) {
        try {
            final DeviceEvent response = new DeviceEvent();
            new JsonParser(response, null).parseJson(json);

            // A missing retcode unboxes a null and throws, and the catch below reports that as
            // error -1.
            int retcode = ((Integer) response.get("retcode")).intValue();
            if (retcode == 0) {
                // Read before hasUserChanged runs, so the comparison after bindUser shows whether
                // admin status differs from its state before the reply.
                boolean beforeAdmin = fragment.user.isAdmin();
                boolean changed = response.hasUserChanged(fragment.user);
                if (changed) {
                    if (fragment.user != null && fragment.user.isAdmin()) {
                        fragment.user.setNameMemo(fragment.user.getName());
                    }
                    // The user keeps the order it had when the request was sent. Without a change
                    // nothing is stored or broadcast.
                    fragment.user.setDeviceOrder(deviceOrder);
                    CommonUtils.saveUser(fragment.activity.getDbHelper(), fragment.user, null);

                    fragment.bindUser(fragment.user);
                    // 管理员转移的情况，发送刷新广播
                    if (fragment.user.isAdmin() != beforeAdmin) {
                        try {
                            String uid = fragment.user.getId();
                            Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_PUSH_ADMIN_TRANSFER_REFRESH");
                            intent.putExtra("uid", uid);
                            // A failing admin-transfer broadcast is only logged, so the user-data
                            // refresh broadcast below still goes out.
                            fragment.activity.sendBroadcast(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_REFRESH_USER_DATA");
                    fragment.activity.sendBroadcast(intent);
                }
            } else {
                int errcode = (Integer) response.get("errcode");

                if (fragment.isActivityAlive()) {
                    ErrorHelper.showError(fragment.activity, errcode);
                }
            }
        } catch (Exception e) {
            // Any exception, including a missing errcode, ends here with the generic error code
            // -1.
            if (fragment.isActivityAlive()) {
                ErrorHelper.showError(fragment.activity, -1);
            }
        }
    }
}
