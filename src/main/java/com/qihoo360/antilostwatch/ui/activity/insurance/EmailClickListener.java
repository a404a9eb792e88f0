/*
 * Opens an email input dialog built from parentEmailView's current content, with 50 as
 * createEmailEditText's last argument. The confirmed text is routed to EmailInputCallback.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.qihoo360.antilostwatch.elder.R;

class EmailClickListener implements OnClickListener {

    final InsuranceOpenAcitivty activity;

    EmailClickListener(InsuranceOpenAcitivty activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EditText editText = activity.createEmailEditText(
                R.string.body_famliy_emdail_hint,
                activity.parentEmailView.getContent(),
                50);
        activity.showInputDialog(R.string.body_famliy_emdail_title, editText,
                new EmailInputCallback(this));
    }

}
