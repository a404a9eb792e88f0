/*
 * Handles the confirmed family name. An empty or isValidName-accepted value is written to
 * familyNameItem and the dialog is dismissed; any other value leaves the dialog open and shows the
 * doctor-specific format toast.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.InputValidator;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class DoctorFamilyNameInputCallback implements InputConfirmListener {

    final DoctorFamilyNameClickListener clickListener;

    DoctorFamilyNameInputCallback(DoctorFamilyNameClickListener clickListener) {
        this.clickListener = clickListener;
    }


    @Override
    public void onInputConfirmed(CustomDialog dialog, View contentView) {
        // Assumes the content view is an EditText; anything else throws ClassCastException.
        EditText editText = (EditText) contentView;
        String input = editText.getText().toString();

        // Empty input bypasses validation and clears the stored name.
        if (TextUtils.isEmpty(input) || InputValidator.isValidName(input)) {
            clickListener.activity.familyNameItem.setContent(input);
            dialog.dismiss();
        } else {
            ToastUtil.showToastById(clickListener.activity.context,
                    R.string.doctor_body_famliy_name_not_valid_format);
        }
    }
}
