/*
 * Handles the result of a device lookup for AddWatchVerifyCodeFragment, and both outcomes first
 * close the fragment's loading dialog. On success the returned device_id goes to checkWatchCode.
 * On failure the code field is cleared, and with a result object the screen either shows the error
 * or finishes when the link type differs from the fragment's deviceState. Without a result object,
 * the error is built with ErrorHelper.createError, may get a retry callback or a custom message,
 * is passed to handleError, and focus is then rescheduled.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.protocol.DeviceLinkMessage;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.ErrorInfo;
import com.qihoo360.antilostwatch.manager.ToastUtil;

class DeviceQueryCallback implements com.qihoo360.antilostwatch.manager.RequestCallback {

    DeviceQueryCallback(AddWatchVerifyCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(DeviceLinkMessage result) {
        // The guard leaves a missing or already closed dialog alone.
        if (fragment.loadingDialog != null && fragment.loadingDialog.isShowing()) {
            fragment.loadingDialog.dismiss();
        }

        String deviceCode = (String)result.get("device_id");
        fragment.checkWatchCode(deviceCode);
    }

    @Override
    public void onFailure(DeviceLinkMessage result, int errorCode) {
        if (fragment.loadingDialog != null && fragment.loadingDialog.isShowing()) {
            fragment.loadingDialog.dismiss();
        }

        fragment.codeEdit.setText("");

        int linkType = 0;
        if (result != null) {
            // link_type stays 0 when there is no result, but it is only compared inside the
            // non-null branch below.
            linkType = (Integer)result.get("link_type");
        }

        if (result != null) {
            // Codes 1, 3 and 8 always show the plain error. For any other code a link-type
            // mismatch wins: for example, deviceState 1 with link_type 2 shows the operate-type
            // toast and finishes the screen, while equal values show the error for the code.
            switch (errorCode) {
            case 1:
            case 3:
            case 8:
                ErrorHelper.showError(fragment.context, errorCode);
                break;
            default:
                if (fragment.deviceState != linkType) {
                    ToastUtil.showToastById(fragment.context, R.string.addwatch_operate_type_error);
                    fragment.dismissAndFinish();
                } else {
                    ErrorHelper.showError(fragment.context, errorCode);
                }
                break;
            }
        } else {
            ErrorInfo error = ErrorHelper.createError(fragment.context, errorCode);
            // For codes 16, 18, 19 and 28 the error gets a RetryDialogCallback, which finishes the
            // screen when its onError fires.
            switch (errorCode) {
            case 16:
            case 18:
            case 19:
            case 28:
                error.callback = new RetryDialogCallback(this);
                break;
            }
            switch (errorCode) {
            // Code 12 replaces the message with a prompt for the watch code when deviceState is 1,
            // or for the admin code otherwise, and clears the field again.
            case 12:
                int resId = 0;
                if (fragment.deviceState == 1) {
                    resId = R.string.addwatch_plz_input_watch_code;
                } else {
                    resId = R.string.addwatch_plz_input_admin_code;
                }
                error.message = fragment.context.getString(resId);
                fragment.codeEdit.setText("");
                break;
            }
            ErrorHelper.handleError(fragment.context, error);
            // Only this branch reschedules focus; the branch with a result object does not.
            fragment.scheduleFocus();
        }
    }

    final AddWatchVerifyCodeFragment fragment;
}
