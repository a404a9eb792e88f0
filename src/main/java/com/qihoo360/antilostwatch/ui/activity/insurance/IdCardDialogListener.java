/*
 * Confirm callback for the ID card dialog: it validates the typed text, then either writes it into
 * the activity's kid ID card view and closes the dialog, or shows a format toast and leaves the
 * dialog open for correction.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.manager.InputValidator;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class IdCardDialogListener implements InputConfirmCallback {
    final OpenIdCardClickListener clickListener;

    IdCardDialogListener(OpenIdCardClickListener openidcardclicklistener) {
        clickListener = openidcardclicklistener;
    }

    @Override
    public void onInputConfirm(CustomDialog customdialog, View view) {
        String s = ((EditText) view).getText().toString();
        // Empty text skips validation, so the field can be cleared; any other value must make
        // validateIdCard return something other than -1.
        if (TextUtils.isEmpty(s) || InputValidator.validateIdCard(s) != -1) {
            clickListener.activity.kidIdcardView.setContent(s);
            customdialog.dismiss();
            return;
        } else {
            ToastUtil.showToastById(clickListener.activity.context, R.string.body_famliy_idcard_not_valid_format);
            return;
        }
    }
}
