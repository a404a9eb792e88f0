/*
 * Opens the kid ID card input dialog for InsuranceOpenAcitivty. An edit text prefilled with
 * kidIdcardView's content is shown via showInputDialog, and IdCardDialogListener receives the
 * confirmed input.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.view.View;
import android.widget.EditText;

import com.qihoo360.antilostwatch.elder.R;

class OpenIdCardClickListener implements View.OnClickListener {
    final InsuranceOpenAcitivty activity;

    OpenIdCardClickListener(InsuranceOpenAcitivty activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        int title = R.string.body_info_idcard;
        EditText editText = activity.createIdcardEditText(R.string.body_info_idcard_hint, activity.kidIdcardView.getContent());
        activity.showInputDialog(title, editText, new IdCardDialogListener(this));
    }

}
