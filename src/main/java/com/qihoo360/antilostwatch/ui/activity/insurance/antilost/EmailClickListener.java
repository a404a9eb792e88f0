/*
 * Click handler for the family email row: opens the activity's edit dialog with an email EditText
 * prefilled from familyEmailItem, passing 50 to createEmailEditText, and hands the confirm step to
 * EmailInputCallback.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.antilost;

import android.view.View;
import android.widget.EditText;

import com.qihoo360.antilostwatch.elder.R;

class EmailClickListener implements View.OnClickListener {

    final InsuranceAntilostOpenAcitivty activity;

    EmailClickListener(InsuranceAntilostOpenAcitivty activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EditText editText = activity.createEmailEditText(R.string.body_famliy_emdail_hint, activity.familyEmailItem.getContent(), 50);
        activity.showEditDialog(R.string.body_famliy_emdail_title, editText, new EmailInputCallback(this));
    }
}
