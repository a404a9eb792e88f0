/*
 * Click handler for the owner name row: builds a name EditText prefilled with the current nameItem
 * content, passing the hint resource and 5 to createNameEditText, then shows it in the activity's
 * edit dialog with NameConfirmListener handling the confirm step.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.antilost;

import android.view.View;
import android.widget.EditText;

import com.qihoo360.antilostwatch.elder.R;

class AntilostFormOwner implements View.OnClickListener {

    final InsuranceAntilostOpenAcitivty activity;

    AntilostFormOwner(InsuranceAntilostOpenAcitivty activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EditText editText = activity.createNameEditText(R.string.body_info_name_hint, activity.nameItem.getContent(), 5);
        activity.showEditDialog(R.string.body_info_name, editText, new NameConfirmListener(this));
    }
}
