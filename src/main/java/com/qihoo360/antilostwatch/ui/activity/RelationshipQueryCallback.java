/*
 * Handles the watch query result for the relationship screen, reacting to a failure by its error
 * code and to a success by the reported device_state.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.DataCallback;
import com.qihoo360.antilostwatch.manager.DeviceTypeHelper;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.ErrorInfo;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.protocol.ResultMap;
import com.qihoo360.antilostwatch.ui.activity.payment.ServiceExpiryManager;

class RelationshipQueryCallback implements DataCallback {

    final UserRelationshipActivity activity;
    final String phoneNumber;

    RelationshipQueryCallback(UserRelationshipActivity activity, final String phoneNumber) {
        this.activity = activity;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onFailure(final int errCode) {
        activity.dismissLoading();

        ErrorInfo error = ErrorHelper.createError(activity.activity, errCode);
        // Codes 1, 3 and 8 only hand the error to ErrorHelper. Codes 2, 5 and 19 attach a callback
        // that closes the screen when it fires, 53 shows only the service-stop dialog, and any
        // other code closes the screen at once.
        switch (errCode) {
            case 1:
            case 3:
            case 8:
                ErrorHelper.handleError(activity.activity, error);
                break;

            case 2:
            case 5:
            case 19:
                error.callback = new ErrorDialogCallback(this);
                ErrorHelper.handleError(activity.activity, error);
                break;

            case 53:
                ServiceExpiryManager.showServiceStopDialog(activity.activity);
                break;

            default:
                ErrorHelper.handleError(activity.activity, error);
                activity.closeAndBack();
                break;
        }
    }

    @Override
    public void onSuccess(final ResultMap resultMap) {
        // These casts unbox, so a missing device_state, flag or device_type throws here.
        int deviceState = (Integer) resultMap.get("device_state");
        String bindNum = (String) resultMap.get("pn");
        int flag = (Integer) resultMap.get("flag");
        int deviceType = (Integer) resultMap.get("device_type");

        // A null pn becomes an empty string, so the length check below treats it as no bound
        // number.
        if (bindNum == null) {
            bindNum = "";
        } else {
            bindNum = bindNum.trim();
        }

        if (deviceState == 1 || deviceState == 2) {
            if (deviceState == 1) {
                // State 1 shows the left title button and hides the right one; state 2 leaves the
                // title bar unchanged.
                activity.titleBar.setLeftViewVisibility(View.VISIBLE);
                activity.titleBar.setRightViewVisibility(View.INVISIBLE);
            }

            // Only state 1 with no bound number takes this path: types that isTypeTwo accepts go
            // straight to qrcode verification, and the others get the SIM error dialog. For
            // example, state 2 with an empty pn still goes to checkPhone.
            if (deviceState == 1 && bindNum.length() == 0) {
                if (!DeviceTypeHelper.isTypeTwo(deviceType)) {
                    activity.showSimErrorDialog();
                } else {
                    activity.verifyQrcode(activity.qrcode);
                }
            } else {
                activity.checkPhone(bindNum, phoneNumber, flag, deviceState, deviceType);
            }
        } else if (deviceState == 3) {
            activity.closeAndBack();
            ToastUtil.showToastById(activity.activity, R.string.invalid_qrcode);
        } else if (deviceState == 4) {
            activity.closeAndBack();
            ToastUtil.showToastById(activity.activity, R.string.addwatch_default_error_user_full);
        } else if (deviceState == 5) {
            activity.closeAndBack();
            ToastUtil.showToastById(activity.activity, R.string.addwatch_default_error_repeat_add);
        }
    }

}
