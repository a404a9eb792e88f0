/*
 * Confirm callback for the parent phone dialog: text that is empty or passes
 * InputValidator.isPhoneNumber is written to the activity's parent phone view and the dialog
 * closes; otherwise a toast is shown and the dialog stays open.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.manager.InputValidator;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class ParentPhoneDialogListener implements InputConfirmCallback {
    final InsuranceOpenAcitivty activity;

    ParentPhoneDialogListener(InsuranceOpenAcitivty insuranceopenacitivty) {
        activity = insuranceopenacitivty;
    }

    @Override
    public void onInputConfirm(CustomDialog customdialog, View view) {
        String s = ((EditText) view).getText().toString();
        // Empty input skips validation, so an empty string can be stored to clear the phone.
        if (!TextUtils.isEmpty(s) && !InputValidator.isPhoneNumber(s)) {
            ToastUtil.showToastById(activity.context, R.string.body_famliy_phone_number_unvalid_format);
        } else {
            activity.parentPhoneView.setContent(s);
            customdialog.dismiss();
        }
    }
}
