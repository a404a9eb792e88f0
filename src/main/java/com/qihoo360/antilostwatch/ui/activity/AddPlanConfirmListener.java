/*
 * Handles the confirm button of the add-plan dialog. It records that the user joined the plan,
 * refreshes the settings screen's upload data, then closes the dialog.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class AddPlanConfirmListener implements View.OnClickListener {
    final SystemSettingAddPlanListener addPlanListener;
    final CustomDialog dialog;

    AddPlanConfirmListener(SystemSettingAddPlanListener systemSettingAddPlanListener, CustomDialog customDialog) {
        this.addPlanListener = systemSettingAddPlanListener;
        this.dialog = customDialog;
    }

    @Override
    public void onClick(View v) {
        // Stored as true before refreshUploadData runs, so that call happens after the choice is
        // recorded.
        this.addPlanListener.systemSettingActivity.getSettings().setPlanIsAdd(Boolean.valueOf(true));
        this.addPlanListener.systemSettingActivity.refreshUploadData();
        this.dialog.dismiss();
    }
}
