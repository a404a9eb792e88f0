/*
 * Opens the kid ID card edit dialog on click. It builds an ID card input prefilled with
 * kidIdcardItem's current content and hands it to showEditDialog, with a
 * BodyInfoIdCardInputCallback that validates the confirmed text and writes it back.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.view.View;
import android.widget.EditText;

import com.qihoo360.antilostwatch.elder.R;

class BodyInfoIdCardClickListener implements View.OnClickListener {

    final TaiKangDoctorOpenAcitivty activity;

    BodyInfoIdCardClickListener(TaiKangDoctorOpenAcitivty activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        int title = R.string.body_info_idcard;
        EditText editText = activity.createIdcardInput(R.string.body_info_idcard_hint,
                activity.kidIdcardItem.getContent());
        activity.showEditDialog(title, editText, new BodyInfoIdCardInputCallback(this));
    }
}
