/*
 * Opens the ID card input dialog using createIdcardEditText with parentIdcardView's current
 * content. The confirmed value is handed to IdCardInputCallback, which validates it and writes it
 * back.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.qihoo360.antilostwatch.elder.R;

class IdCardClickListener implements OnClickListener {

    final InsuranceOpenAcitivty activity;

    IdCardClickListener(InsuranceOpenAcitivty activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EditText editText = activity.createIdcardEditText(
                R.string.body_famliy_idcard_hint,
                activity.parentIdcardView.getContent());
        activity.showInputDialog(R.string.body_famliy_idcard_title, editText,
                new IdCardInputCallback(this));
    }

}
