/*
 * Applies the grade picked in the dialog. It maps picker level 4 back to the stored level 9 and
 * updates the grade row only when the pick differs from the fragment's grade1 and grade2. It then
 * closes the dialog.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;
import com.qihoo360.antilostwatch.ui.widget.GradePickerView;

class GradeConfirmClickListener implements View.OnClickListener {
    final CustomDialog dialog;
    final GradePickerView picker;
    final GradeClickListener owner;

    GradeConfirmClickListener(GradeClickListener owner, GradePickerView gradePickerView, CustomDialog customDialog) {
        this.owner = owner;
        this.picker = gradePickerView;
        this.dialog = customDialog;
    }

    @Override
    public void onClick(View v) {
        int level = this.picker.getLevel();
        int sub = this.picker.getSubLevel();
        if (4 == level) {
            level = 9;
        }
        if (!(this.owner.fragment.grade1 == level && this.owner.fragment.grade2 == sub)) {
            this.owner.fragment.gradeItem.setContent(this.owner.fragment.formatGrade(level, sub));
        }
        this.dialog.dismiss();
        // Level 9 with sub-level 0 opens the fragment's custom grade dialog instead of saving at
        // once; every other pick is saved right away.
        if (level == 9 && sub == 0) {
            this.owner.fragment.showCustomGradeDialog();
        } else {
            this.owner.fragment.saveUserInfo();
        }
    }
}
