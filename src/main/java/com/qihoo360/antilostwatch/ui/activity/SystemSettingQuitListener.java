/*
 * Shows the logout confirmation dialog, whose body names the phone number of the signed-in
 * account. Its cancel and OK buttons are handled by the quit listeners, which receive this object
 * and the dialog.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class SystemSettingQuitListener implements View.OnClickListener {
    final SystemSettingActivity systemSettingActivity;

    SystemSettingQuitListener(SystemSettingActivity systemSettingActivity) {
        this.systemSettingActivity = systemSettingActivity;
    }

    @Override
    public void onClick(View v) {
        String phoneNo = CommonUtils.getPhoneNumber(this.systemSettingActivity.activity);
        // The phone number fills the string resource's single format argument.
        String txt = this.systemSettingActivity.activity.getString(R.string.quit_sys_dlg_text, new Object[]{phoneNo});
        CustomDialog dialog = new CustomDialog(this.systemSettingActivity.activity);
        dialog.setTitle(this.systemSettingActivity.activity.getString(R.string.quit_sys_login));
        dialog.setBodyText(txt);
        // Cancel only closes the dialog, while OK also starts the phone-number refresh.
        dialog.setLeftButton(R.string.cancel, new SystemSettingQuitCancelListener(this, dialog), R.style.button_default);
        dialog.setRightButton(R.string.ok, new SystemSettingQuitConfirmListener(this, dialog), R.style.button_default);
        dialog.show();
    }
}
