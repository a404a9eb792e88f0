/*
 * Handles the cancel button of the add-plan dialog. It records that the user declined the plan,
 * refreshes the settings screen's upload data, then closes the dialog.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class AddPlanCancelListener implements View.OnClickListener {
    final SystemSettingAddPlanListener addPlanListener;
    final CustomDialog dialog;

    AddPlanCancelListener(SystemSettingAddPlanListener systemSettingAddPlanListener, CustomDialog customDialog) {
        this.addPlanListener = systemSettingAddPlanListener;
        this.dialog = customDialog;
    }

    @Override
    public void onClick(View v) {
        // Stored as false before refreshUploadData runs, so that call happens after the choice is
        // recorded.
        this.addPlanListener.systemSettingActivity.getSettings().setPlanIsAdd(Boolean.valueOf(false));
        this.addPlanListener.systemSettingActivity.refreshUploadData();
        this.dialog.dismiss();
    }
}
