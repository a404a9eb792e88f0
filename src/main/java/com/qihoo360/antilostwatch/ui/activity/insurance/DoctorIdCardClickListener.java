/*
 * Opens the family ID card edit dialog on click. An ID card input prefilled with
 * familyIdcardItem's content is shown via showEditDialog, and DoctorIdCardInputCallback validates
 * and stores the confirmed text.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.view.View;
import android.widget.EditText;

import com.qihoo360.antilostwatch.elder.R;

class DoctorIdCardClickListener implements View.OnClickListener {
    final TaiKangDoctorOpenAcitivty activity;

    DoctorIdCardClickListener(TaiKangDoctorOpenAcitivty activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        int title = R.string.doctor_body_famliy_idcard_title;
        EditText editText = activity.createIdcardInput(R.string.doctor_body_famliy_idcard_hint,
                activity.familyIdcardItem.getContent());
        activity.showEditDialog(title, editText, new DoctorIdCardInputCallback(this));
    }
}
