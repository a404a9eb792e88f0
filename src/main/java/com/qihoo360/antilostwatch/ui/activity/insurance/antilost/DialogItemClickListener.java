/*
 * Handles a tap on a row of a choice dialog: copies the row's text into the activity's
 * relationItem, then dismisses the dialog.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.antilost;

import android.view.View;
import android.widget.TextView;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class DialogItemClickListener implements View.OnClickListener {

    final InsuranceAntilostOpenAcitivty activity;
    final CustomDialog dialog;

    DialogItemClickListener(InsuranceAntilostOpenAcitivty activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The clicked row must contain a TextView with id text, or this cast or the next line
        // throws.
        TextView tv = (TextView) v.findViewById(R.id.text);
        activity.relationItem.setContent(tv.getText().toString());
        dialog.dismiss();
    }
}
