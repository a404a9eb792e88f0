/*
 * Cancel button for the grade dialog: it closes the dialog without reading the picker, so grade1,
 * grade2 and the grade row stay as they were.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class GradeDismissClickListener implements View.OnClickListener {
    final GradeClickListener owner;
    final CustomDialog dialog;

    GradeDismissClickListener(GradeClickListener gradeClickListener, CustomDialog customDialog) {
        this.owner = gradeClickListener;
        this.dialog = customDialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
