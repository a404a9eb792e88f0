/*
 * Handles the server response to a device query on the ring-setting screen. It parses the body
 * into a DeviceEvent and merges it into the shown user. If the merge reports changes, it saves and
 * redraws the user and sends follow-up broadcasts based on the merge result. Server errors show
 * their errcode; any exception shows -1.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Intent;

import com.qihoo360.antilostwatch.api.listener.json.JsonParser;
import com.qihoo360.antilostwatch.http.CallbackAdapter;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.protocol.DeviceEvent;

class RingAdminResponseCallback extends CallbackAdapter {
    final DeviceRingSettingActivity activity;

    RingAdminResponseCallback(DeviceRingSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int statusCode, String response) {
        try {

            // The device order is read before merging so that the user's local order can be put
            // back afterwards.
            int deviceOrder = activity.user.getDeviceOrder();
            DeviceEvent deviceEvent = new DeviceEvent();
            new JsonParser(deviceEvent, null).parseJson(response);
            // The cast expects retcode to be an Integer. If the key is missing or has another
            // type, an exception is thrown and the catch shows error -1.
            int retCode = (Integer) deviceEvent.get("retcode");
            if (retCode == 0) {
                // mergeRet 0 applies nothing. 1 saves and redraws. 2 also broadcasts a user-data
                // refresh. 3 also sends the admin-transfer refresh for this uid.
                int mergeRet = deviceEvent.mergeUser(activity.user);
                if (mergeRet != 0) {
                    if (this.activity.user != null && this.activity.user.isAdmin()) {
                        // For an admin, the name memo is reset to the user's name.
                        this.activity.user.setNameMemo(this.activity.user.getName());
                    }
                    this.activity.user.setDeviceOrder(deviceOrder);
                    // The user is saved before the broadcasts go out, so AdminTransferReceiver
                    // finds the updated row when it queries the database.
                    CommonUtils.saveUser(activity.getDbHelper(), activity.user, null);
                    activity.refreshUi(activity.user);
                    if (mergeRet == 3) {
                        String uid = activity.user.getId();
                        Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_PUSH_ADMIN_TRANSFER_REFRESH");
                        intent.putExtra("uid", uid);
                        activity.activity.sendBroadcast(intent);
                    }

                    if (mergeRet >= 2) {
                        Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_REFRESH_USER_DATA");
                        activity.activity.sendBroadcast(intent);
                    }
                }
            } else {
                // If errcode is missing, this cast throws and error -1 is shown instead.
                int errCode = (Integer) deviceEvent.get("errcode");
                ErrorHelper.showError(activity.activity, errCode);
            }
        } catch (Exception e) {
            ErrorHelper.showError(this.activity.activity, -1);
        }
    }

}
