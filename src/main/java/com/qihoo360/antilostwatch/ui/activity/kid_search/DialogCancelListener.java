/*
 * Negative-button handler for the "found" confirmation dialog built by KidSearchAdapter; it only
 * closes the dialog, leaving the record unchanged.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class DialogCancelListener implements View.OnClickListener {

    final KidSearchAdapter adapter;
    final CustomDialog dialog;

    DialogCancelListener(KidSearchAdapter adapter, CustomDialog dialog) {
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
