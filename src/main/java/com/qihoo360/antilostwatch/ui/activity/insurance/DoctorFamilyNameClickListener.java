/*
 * Opens the family name edit dialog on click. A username input with the doctor hint, prefilled
 * with familyNameItem's current content, is shown via showEditDialog, and
 * DoctorFamilyNameInputCallback handles the confirmed text.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.view.View;
import android.widget.EditText;

import com.qihoo360.antilostwatch.elder.R;

class DoctorFamilyNameClickListener implements View.OnClickListener {

    final TaiKangDoctorOpenAcitivty activity;

    DoctorFamilyNameClickListener(TaiKangDoctorOpenAcitivty activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        int title = R.string.body_famliy_name_title;
        EditText editText = activity.createUsernameInput(R.string.doctor_body_famliy_name_hint,
                activity.familyNameItem.getContent(), 5);
        activity.showEditDialog(title, editText, new DoctorFamilyNameInputCallback(this));
    }
}
