/*
 * Opens the grade picker for admin users. The picker is built from the fragment's level and
 * sub-level name lists and preset to its current grade1 and grade2, and the dialog gets cancel and
 * confirm buttons. The confirm handler reads the picker's selection back.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;
import com.qihoo360.antilostwatch.ui.widget.GradePickerView;

class GradeClickListener implements View.OnClickListener {
    final UserBasicInfoFragment fragment;

    GradeClickListener(UserBasicInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A null user or a non-admin user gets a toast and no dialog.
        if (this.fragment.user == null || !this.fragment.user.isAdmin()) {
            ToastUtil.showToastById(this.fragment.activity, R.string.user_setting_no_admin_permistion);
            return;
        }
        CustomDialog dialog = new CustomDialog(this.fragment.activity);
        GradePickerView picker = new GradePickerView(this.fragment.activity, this.fragment.gradeLevelNames, this.fragment.gradeSubNames);
        // A stored level of 9 is shown as the picker's level 4
        picker.setSelection(this.fragment.grade1 == 9 ? 4 : this.fragment.grade1, this.fragment.grade2);
        dialog.setTitle(this.fragment.activity.getString(R.string.setgrade));
        dialog.setNegativeButton(R.string.cancel, new GradeDismissClickListener(this, dialog), R.style.button_default);
        dialog.setPositiveButton(R.string.ok, new GradeConfirmClickListener(this, picker, dialog), R.style.button_default);
        // Full width, wrap-content height and centred, the same layout the birthday dialog uses.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.gravity = 17;
        dialog.setFixBodyView(picker.getPickerView(), lp);
        dialog.show();
    }
}
