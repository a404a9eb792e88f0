/*
 * Accepts the family phone typed into the open activity's input dialog. An empty value or a valid
 * phone number is written to familyPhoneItem and closes the dialog. Anything else shows a format
 * toast and leaves the dialog open.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.InputValidator;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class OpenPhoneConfirmCallback implements InputConfirmListener {
    final TaiKangDoctorOpenAcitivty activity;
    OpenPhoneConfirmCallback(TaiKangDoctorOpenAcitivty activity) {
        this.activity = activity;
    }
    @Override
    public void onInputConfirmed(CustomDialog dialog, View v) {
        String familyPhone = ((EditText) v).getText().toString();
        // An empty entry is allowed here, so the field can be cleared: a blank entry sets empty
        // content and closes the dialog.
        if (TextUtils.isEmpty(familyPhone) || InputValidator.isPhoneNumber(familyPhone)) {
            this.activity.familyPhoneItem.setContent(familyPhone);
            dialog.dismiss();
        } else {
            ToastUtil.showToastById(this.activity.context, R.string.body_famliy_phone_number_unvalid_format);
        }
    }
}
