/*
 * Handles the confirmed family ID card text. Accepted input is written to familyIdcardItem and the
 * dialog is dismissed; rejected input keeps the dialog open with a format toast.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.InputValidator;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class DoctorIdCardInputCallback implements InputConfirmListener {
    final DoctorIdCardClickListener clickListener;

    DoctorIdCardInputCallback(DoctorIdCardClickListener clickListener) {
        this.clickListener = clickListener;
    }


    @Override
    public void onInputConfirmed(CustomDialog dialog, View contentView) {
        // Assumes the content view is an EditText; anything else throws ClassCastException.
        EditText editText = (EditText) contentView;
        String input = editText.getText().toString();

        // Empty input is accepted and clears the item; a non-empty value passes unless
        // validateIdCard returns -1.
        if (TextUtils.isEmpty(input) || InputValidator.validateIdCard(input) != -1) {
            clickListener.activity.familyIdcardItem.setContent(input);
            dialog.dismiss();
        } else {
            ToastUtil.showToastById(clickListener.activity.context,
                    R.string.doctor_body_famliy_idcard_not_valid_format);
        }
    }
}
