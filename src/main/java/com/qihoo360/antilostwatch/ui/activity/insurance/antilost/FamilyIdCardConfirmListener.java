/*
 * Validates the ID card text typed into the edit dialog. When the text is accepted, copies it into
 * the form item and closes the dialog.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.antilost;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.InputValidator;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class FamilyIdCardConfirmListener implements ConfirmListener {
    final FamilyIdCardClickListener listener;

    FamilyIdCardConfirmListener(FamilyIdCardClickListener listener) {
        this.listener = listener;
    }

    public void handleConfirmation(CustomDialog dialog, View view) {
        String text = ((EditText) view).getText().toString();
        // Empty text is accepted and clears the field. Other text passes when validateIdCard
        // returns anything but -1. On rejection a toast is shown and the dialog stays open for
        // correction.
        if (TextUtils.isEmpty(text) || InputValidator.validateIdCard(text) != -1) {
            this.listener.activity.idCardItem.setContent(text);
            dialog.dismiss();
            return;
        }
        ToastUtil.showToastById(this.listener.activity.context, (int) R.string.body_famliy_idcard_not_valid_format);
    }
}
