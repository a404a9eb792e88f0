/*
 * Builds and shows the add-plan dialog from the settings page. The inflated layout carries an
 * underlined detail link, and the cancel and confirm buttons get listeners that record the user's
 * choice. Each listener receives this object so it can reach the settings activity.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class SystemSettingAddPlanListener implements View.OnClickListener {
    final SystemSettingActivity systemSettingActivity;

    SystemSettingAddPlanListener(SystemSettingActivity systemSettingActivity) {
        this.systemSettingActivity = systemSettingActivity;
    }

    @Override
    public void onClick(View v) {
        // Inflated with no parent because the dialog takes the view as its content.
        View content = LayoutInflater.from(this.systemSettingActivity.activity).inflate(R.layout.dialog_add_plan, null);
        TextView detailButton = (TextView) content.findViewById(R.id.detail_button);
        // underline the detail link
        detailButton.getPaint().setFlags(8);
        detailButton.setOnClickListener(new AddPlanDetailListener(this));
        CustomDialog dialog = new CustomDialog(this.systemSettingActivity.activity);
        dialog.setTitle(R.string.about_us_plan);
        dialog.setContentView(content);
        dialog.setLeftButton(R.string.cancel, new AddPlanCancelListener(this, dialog), R.style.button_default);
        dialog.setRightButton(R.string.add_plan, new AddPlanConfirmListener(this, dialog), R.style.button_default);
        dialog.show();
    }
}
