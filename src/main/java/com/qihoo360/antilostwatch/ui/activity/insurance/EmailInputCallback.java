/*
 * Accepts the confirmed email text when it is empty or passes InputValidator.isEmail, storing it
 * in parentEmailView and dismissing the dialog.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.InputValidator;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class EmailInputCallback implements InputConfirmCallback {

    final EmailClickListener clickListener;

    EmailInputCallback(EmailClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onInputConfirm(CustomDialog dialog, View content) {
        String email = ((EditText) content).getText().toString();
        // A non-empty address that fails isEmail only shows a format toast and keeps the dialog
        // open. Empty input is treated as clearing the field, not as an error.
        if (!TextUtils.isEmpty(email) &&
                !InputValidator.isEmail(email)) {
            ToastUtil.showToastById(clickListener.activity.context,
                    R.string.body_famliy_emdail_unvalid_format);
        } else {
            // 合法或者空
            clickListener.activity.parentEmailView.setContent(email);
            dialog.dismiss();
        }
    }

}
