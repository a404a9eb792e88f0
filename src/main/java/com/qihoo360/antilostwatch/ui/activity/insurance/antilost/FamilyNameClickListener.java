/*
 * Click handler for the family name row: opens the edit dialog with a name EditText prefilled from
 * familyNameItem, passing 5 to createNameEditText, and leaves validation to
 * FamilyNameInputCallback.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.antilost;

import android.view.View;
import android.widget.EditText;

import com.qihoo360.antilostwatch.elder.R;

class FamilyNameClickListener implements View.OnClickListener {

    final InsuranceAntilostOpenAcitivty activity;

    FamilyNameClickListener(InsuranceAntilostOpenAcitivty activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EditText editText = activity.createNameEditText(R.string.body_famliy_name_hint, activity.familyNameItem.getContent(), 5);
        activity.showEditDialog(R.string.body_famliy_name_title, editText, new FamilyNameInputCallback(this));
    }
}
