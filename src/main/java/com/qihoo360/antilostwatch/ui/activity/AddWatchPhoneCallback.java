/*
 * Receives the result of the add-device request for a watch phone number and moves the fragment to
 * its next step. A failure shows an error and closes the loading dialog. A success either waits on
 * a broadcast or opens code verification, depending on the fragment's deviceState and flag.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.AddDeviceCallback;
import com.qihoo360.antilostwatch.protocol.ProcessStateMessage;

class AddWatchPhoneCallback implements AddDeviceCallback {
    final AddWatchPhoneFragment fragment;
    final String phone;

    AddWatchPhoneCallback(AddWatchPhoneFragment addWatchPhoneFragment, String phone) {
        this.fragment = addWatchPhoneFragment;
        this.phone = phone;
    }

    @Override
    public void onFailure(int errorCode) {
        ErrorHelper.showError(this.fragment.context, errorCode);
        // The dialog may be null or already closed, so both are checked before dismissing.
        if (this.fragment.loadingDialog != null && this.fragment.loadingDialog.isShowing()) {
            this.fragment.loadingDialog.dismiss();
        }
    }

    @Override
    public void onSuccess(ProcessStateMessage result) {
        // Only state 1 with flag 1 waits for a broadcast instead of verifying. The loading dialog
        // stays open with a new message.
        if (this.fragment.deviceState == 1 && this.fragment.flag == 1) {
            this.fragment.registerSuccessReceiver();
            this.fragment.loadingDialog.setMessage(this.fragment.context.getString(R.string.add_watch_loading_text));
            this.fragment.waitForResult(true);
        } else if (this.fragment.deviceState == 1) {
            this.fragment.gotoVerifyCode(this.fragment.qrcode, this.fragment.relationship, this.fragment.flag, this.fragment.deviceState, this.phone, null);
        } else {
            // In any state other than 1, the admin number from the result's admin_pn entry is
            // passed on; state 1 passes null.
            this.fragment.gotoVerifyCode(this.fragment.qrcode, this.fragment.relationship, this.fragment.flag, this.fragment.deviceState, this.phone, (String) result.get("admin_pn"));
        }
    }
}
