/*
 * Flips the stored SOS do-not-disturb setting and redraws it.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class SystemSettingWarningOptionListener implements View.OnClickListener {
    final SystemSettingWarningActivity warningActivity;

    SystemSettingWarningOptionListener(SystemSettingWarningActivity systemSettingWarningActivity) {
        this.warningActivity = systemSettingWarningActivity;
    }

    @Override
    public void onClick(View v) {
        // The stored value is read, and its opposite is written before the refresh.
        boolean enable = !this.warningActivity.getSettings().isSosDontDisturb();
        this.warningActivity.getSettings().setSosDontDisturb(enable);
        this.warningActivity.refreshSosDontDisturb();
    }
}
