/*
 * Click handler that closes its dialog and dials, through CommonUtils.callPhone, the phone number
 * stored in the error_code_8_dialog_call_num string resource.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class CallNumberClickListener implements View.OnClickListener {

    final UserRelationshipActivity activity;
    final CustomDialog dialog;

    CallNumberClickListener(final UserRelationshipActivity activity, final CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        dialog.dismiss();
        CommonUtils.callPhone(activity.activity, activity.activity.getString(R.string.error_code_8_dialog_call_num));
    }

}
