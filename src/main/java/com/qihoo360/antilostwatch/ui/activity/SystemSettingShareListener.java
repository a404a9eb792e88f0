/*
 * Handles the share buttons of the settings share dialog. The clicked view's id picks WeChat,
 * WeChat moments, QQ or QQ zone, each with its own text resource. After any click the dialog is
 * closed once, and a device integral report is sent.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ShareHelper;
import com.qihoo360.antilostwatch.ui.activity.share.ShareQQActivity;
import com.qihoo360.antilostwatch.ui.activity.share.ShareWeixinIntentActivity;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class SystemSettingShareListener implements View.OnClickListener {
    final SystemSettingActivity systemSettingActivity;
    /**
     * Cleared after the first dismiss, so later clicks do not dismiss again.
     */
    private CustomDialog dialog = null;

    public SystemSettingShareListener(SystemSettingActivity systemSettingActivity, CustomDialog dialog) {
        this.systemSettingActivity = systemSettingActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // An id outside these four starts no share but still reaches the dismiss and the report
        // below.
        switch (v.getId()) {
            case R.id.share_weixin:
                ShareWeixinIntentActivity.startShare(this.systemSettingActivity.activity, this.systemSettingActivity.getString(R.string.share_weixin_contents_track), R.drawable.track_share_weixin_default_icon, false, 2);
                break;
            case R.id.share_weixin_friends:
                ShareWeixinIntentActivity.startShare(this.systemSettingActivity.activity, this.systemSettingActivity.getString(R.string.share_weixin_frends_contents_track), R.drawable.track_share_weixin_default_icon, true, 2);
                break;
            case R.id.share_qq:
                ShareQQActivity.startWithText(this.systemSettingActivity.activity, 1, 1, R.drawable.track_share_weixin_default_icon, this.systemSettingActivity.getString(R.string.share_qq_contents_track));
                break;
            case R.id.share_qq_zone:
                ShareQQActivity.startWithText(this.systemSettingActivity.activity, 2, 1, R.drawable.track_share_default_icon, this.systemSettingActivity.getString(R.string.share_qq_zone_contents_track));
                break;
        }
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
        // Runs on every click, including clicks that started no share.
        ShareHelper.reportDeviceIntegral(this.systemSettingActivity.activity);
    }
}
