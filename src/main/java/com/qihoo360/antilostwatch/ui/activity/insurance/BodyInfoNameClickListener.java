/*
 * Opens the kid name edit dialog on click. A username input prefilled with kidNameItem's current
 * content is shown through showEditDialog, and BodyInfoNameInputCallback handles the confirmed
 * value.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.view.View;
import android.widget.EditText;

import com.qihoo360.antilostwatch.elder.R;

class BodyInfoNameClickListener implements View.OnClickListener {

    final TaiKangDoctorOpenAcitivty activity;

    BodyInfoNameClickListener(TaiKangDoctorOpenAcitivty activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        int title = R.string.body_info_name;
        EditText editText = activity.createUsernameInput(R.string.body_info_name_hint,
                activity.kidNameItem.getContent(), 5);
        activity.showEditDialog(title, editText, new BodyInfoNameInputCallback(this));
    }
}
