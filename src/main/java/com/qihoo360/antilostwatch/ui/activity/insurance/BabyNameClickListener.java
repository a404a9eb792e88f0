/*
 * Opens a text-input dialog for the child's name, passing kidNameView's current content and 5 to
 * createUsernameEditText. The text the user confirms goes to BabyNameInputCallback, which writes
 * it back to kidNameView.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.qihoo360.antilostwatch.elder.R;

class BabyNameClickListener implements OnClickListener {

    final InsuranceOpenAcitivty activity;

    BabyNameClickListener(InsuranceOpenAcitivty activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EditText editText = activity.createUsernameEditText(
                R.string.body_info_name_hint, activity.kidNameView.getContent(),
                5);
        activity.showInputDialog(R.string.body_info_name, editText,
                new BabyNameInputCallback(this));
    }

}
