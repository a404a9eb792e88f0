/*
 * Checks the family phone typed into the detail input dialog and, if it passes, closes the dialog
 * and starts a phone change on the fragment. The checks run in order: empty, bad format, then same
 * as the current number. The first one that fails shows a toast and leaves the dialog open.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.InputValidator;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class DetailPhoneConfirmCallback implements InputConfirmListener {
    final TaiKangDoctorDetailFragment fragment;
    DetailPhoneConfirmCallback(TaiKangDoctorDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onInputConfirmed(CustomDialog dialog, View v) {
        // The view passed in must be the dialog's EditText, because any other view type fails this
        // cast.
        String familyPhone = ((EditText) v).getText().toString();
        if (TextUtils.isEmpty(familyPhone)) {
            ToastUtil.showToastById(this.fragment.getActivity(), R.string.body_famliy_phone_number_not_empty);
        } else if (!InputValidator.isPhoneNumber(familyPhone)) {
            ToastUtil.showToastById(this.fragment.getActivity(), R.string.body_famliy_phone_number_unvalid_format);
        } else if (familyPhone.equals(this.fragment.familyPhoneItem.getContent())) {
            ToastUtil.showToastById(this.fragment.getActivity(), R.string.taikang_doctor_modify_phone_same);
        } else {
            // The dialog is dismissed first. The old number is then read from familyPhoneItem,
            // which still shows the current value at this point.
            dialog.dismiss();
            this.fragment.modifyPhone(this.fragment.familyPhoneItem.getContent(), familyPhone);
        }
    }
}
