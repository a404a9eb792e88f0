/*
 * Validates the phone number typed into the edit dialog. When the number is accepted, stores it in
 * the family phone item and closes the dialog.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.antilost;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.InputValidator;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class FamilyPhoneConfirmListener implements ConfirmListener {
    final InsuranceAntilostOpenAcitivty activity;

    FamilyPhoneConfirmListener(InsuranceAntilostOpenAcitivty insuranceAntilostOpenAcitivty) {
        this.activity = insuranceAntilostOpenAcitivty;
    }

    public void handleConfirmation(CustomDialog dialog, View view) {
        String text = ((EditText) view).getText().toString();
        // Empty input is allowed and clears the item, while other input must pass isPhoneNumber. A
        // rejected value leaves the dialog open with a format-error toast so the user can fix it.
        if (TextUtils.isEmpty(text) || InputValidator.isPhoneNumber(text)) {
            this.activity.familyPhoneItem.setContent(text);
            dialog.dismiss();
            return;
        }
        ToastUtil.showToastById(this.activity.context, (int) R.string.body_famliy_phone_number_unvalid_format);
    }
}
