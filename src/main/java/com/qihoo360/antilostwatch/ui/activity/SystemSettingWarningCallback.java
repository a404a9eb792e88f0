/*
 * Carries a do-not-disturb upload result back to the warning settings activity, together with the
 * ssid and enable flag captured when the request was made.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.http.RequestListener;

class SystemSettingWarningCallback implements RequestListener {
    private boolean enable = false;
    private String ssid = null;
    private SystemSettingWarningActivity warningActivity = null;

    public SystemSettingWarningCallback(SystemSettingWarningActivity activity, boolean enable, String ssid) {
        this.warningActivity = activity;
        this.enable = enable;
        this.ssid = ssid;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResult(int code, String response) {
        // One-shot: the activity and ssid are cleared after the first result, so any later result
        // is ignored.
        if (this.warningActivity != null) {
            this.warningActivity.uploadDontDisturb(response, this.ssid, this.enable);
            this.warningActivity = null;
            this.ssid = null;
        }
    }

    @Override
    public void onFinish() {
    }
}
