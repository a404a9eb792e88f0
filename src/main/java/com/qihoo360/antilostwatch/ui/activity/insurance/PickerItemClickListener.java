/*
 * Handles a tap on a row of the relationship picker: the row's text label becomes relationView's
 * content, and the picker dialog closes.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class PickerItemClickListener implements OnClickListener {

    final InsuranceOpenAcitivty activity;
    final CustomDialog dialog;

    PickerItemClickListener(InsuranceOpenAcitivty activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Each clicked row must contain a TextView with id text; otherwise getText is called on
        // null and throws NullPointerException.
        TextView text = (TextView) v.findViewById(R.id.text);
        activity.relationView.setContent(text.getText().toString());
        dialog.dismiss();
    }

}
