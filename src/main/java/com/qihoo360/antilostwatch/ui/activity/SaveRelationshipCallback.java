/*
 * Handles the save-relationship reply. Mode 0 opens the verification-code screen, and any other
 * mode registers for the add-success broadcast and starts the waiting thread. A failure always
 * shows the error, and only codes other than 1, 3 and 8 also close the screen.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.AddDeviceCallback;
import com.qihoo360.antilostwatch.protocol.ProcessStateMessage;

class SaveRelationshipCallback implements AddDeviceCallback {

    final int mode;
    final int relation;
    final String phone;
    final String adminPhone;
    final UserRelationshipActivity activity;

    SaveRelationshipCallback(
        final UserRelationshipActivity activity,
        final int mode,
        final int relation,
        final String phone,
        final String adminPhone) {

        this.mode = mode;
        this.relation = relation;
        this.phone = phone;
        this.adminPhone = adminPhone;
        this.activity = activity;
    }

    @Override
    public void onFailure(final int errorCode) {
        activity.dismissLoading();

        switch (errorCode) {
            case 1:
            case 3:
            case 8:
                ErrorHelper.showError(activity.activity, errorCode);
                break;

            default:
                ErrorHelper.showError(activity.activity, errorCode);
                activity.closeAndBack();
                break;
        }
    }

    @Override
    public void onSuccess(final ProcessStateMessage message) {
        if (mode == 0) {
            activity.dismissLoading();

            // Relation 1 passes no admin number; any other relation forwards the reply's admin_pn.
            if (relation == 1) {
                activity.openVerifyCode(activity.qrcode, phone, mode, relation, adminPhone, null);
            } else {
                String ad_pn = (String) message.get("admin_pn");
                activity.openVerifyCode(activity.qrcode, phone, mode, relation, adminPhone, ad_pn);
            }

        } else {
            activity.registerAddSuccessReceiver();
            // Stored before the waiting thread starts, so the relationship submitted on add
            // success uses this relation as its status.
            activity.status = relation;
            activity.startWaitingThread();
        }
    }

}
