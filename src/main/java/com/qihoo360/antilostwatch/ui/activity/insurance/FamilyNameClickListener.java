/*
 * Opens a name input dialog for the family member, seeded from parentNameView's content with 5 as
 * createUsernameEditText's last argument. The confirmed text goes to FamilyNameInputCallback.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.qihoo360.antilostwatch.elder.R;

class FamilyNameClickListener implements OnClickListener {

    final InsuranceOpenAcitivty activity;

    FamilyNameClickListener(InsuranceOpenAcitivty activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EditText editText = activity.createUsernameEditText(R.string.body_famliy_name_hint,
                activity.parentNameView.getContent(),
                5);
        activity.showInputDialog(R.string.body_famliy_name_title, editText,
                new FamilyNameInputCallback(this));
    }

}
