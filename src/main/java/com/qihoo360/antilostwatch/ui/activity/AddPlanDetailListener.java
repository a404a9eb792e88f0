/*
 * Opens the plan details as a web page from the underlined link in the add-plan dialog. It reaches
 * the settings activity through the listener that built that dialog.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.elder.R;

class AddPlanDetailListener implements View.OnClickListener {
    final SystemSettingAddPlanListener addPlanListener;

    AddPlanDetailListener(SystemSettingAddPlanListener systemSettingAddPlanListener) {
        this.addPlanListener = systemSettingAddPlanListener;
    }

    @Override
    public void onClick(View v) {
        // The page title reuses the string resource that also titles the dialog.
        this.addPlanListener.systemSettingActivity.openWebPage(this.addPlanListener.systemSettingActivity.activity, this.addPlanListener.systemSettingActivity.activity.getString(R.string.about_us_plan), "http://cms.example/plan-improve.html");
    }
}
