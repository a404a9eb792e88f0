/*
 * Click handler for the family ID card row: opens the edit dialog with an ID card EditText
 * prefilled from familyIdCardItem and hands the confirm step to IdCardInputCallback.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.antilost;

import android.view.View;
import android.widget.EditText;

import com.qihoo360.antilostwatch.elder.R;

class IdCardClickListener implements View.OnClickListener {

    final InsuranceAntilostOpenAcitivty activity;

    IdCardClickListener(InsuranceAntilostOpenAcitivty activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EditText editText = activity.createIdCardEditText(R.string.body_famliy_idcard_hint, activity.familyIdCardItem.getContent());
        activity.showEditDialog(R.string.body_famliy_idcard_title, editText, new IdCardInputCallback(this));
    }
}
