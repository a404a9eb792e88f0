/*
 * Confirms the phone number chosen through the fragment's radioButton.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class PhoneDialogConfirmListener implements View.OnClickListener {
    final WatchContactInfoFragment fragment;
    final CustomDialog dialog;

    PhoneDialogConfirmListener(WatchContactInfoFragment fragment, CustomDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // With no radio button chosen, a toast appears and the dialog stays open.
        if( fragment.radioButton == null ){
            ToastUtil.showToastById(fragment.context, R.string.plz_select_phone);
        }else{
            // The dialog closes before the length check. A number of 2 characters or fewer, such
            // as "12", only shows a toast after closing, while "123" goes to setPhone.
            dialog.dismiss();
            String phone = fragment.radioButton.getText().toString();
            if( phone.length() <= 2 ){
                ToastUtil.showToastById(fragment.context, R.string.watch_contact_phone_too_short);
            }else{
                fragment.setPhone(phone);
            }
        }
    }
}
