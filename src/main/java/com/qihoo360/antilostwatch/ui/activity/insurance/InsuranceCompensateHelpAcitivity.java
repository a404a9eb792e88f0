/*
 * Shows a compensation help page whose button launches the com.tencent.mm app. After a successful
 * launch it copies a hotline to the clipboard through TaiKangInsuredDetailFragment. Every failure
 * path shows the same lanch_weixin_failed toast.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.activity.ScrollerBaseUIActivity;

public class InsuranceCompensateHelpAcitivity extends ScrollerBaseUIActivity {
    private View contentView = null;

    private void initViews() {
        contentView.findViewById(R.id.open_weixin).setOnClickListener(
                new CompensateHelpClickListener(this)
                );
    }

    /**
     * Checks twice before launching: that the package is installed, then that it has a launch
     * intent. A failure at either check, or an exception from startActivity, shows the same toast.
     */
    final void openWeixin() {
        if (!isWeixinInstalled()) {
            ToastUtil.showToastById(InsuranceCompensateHelpAcitivity.this,
                    R.string.lanch_weixin_failed);
        } else {
            Intent it = getPackageManager().getLaunchIntentForPackage(
                    "com.tencent.mm");
            if (it == null) {
                ToastUtil.showToastById(InsuranceCompensateHelpAcitivity.this,
                        R.string.lanch_weixin_failed);
            } else {
                // NEW_TASK with RESET_TASK_IF_NEEDED opens the app in its own task rather than on
                // top of this one.
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                try {
                    startActivity(it);
                    // Runs only after startActivity returns without throwing, so the clipboard is
                    // left untouched when the launch fails.
                    TaiKangInsuredDetailFragment.copyHotlineToClipboard(getApplicationContext());
                } catch (Exception e) {
                    ToastUtil.showToastById(
                            InsuranceCompensateHelpAcitivity.this,
                            R.string.lanch_weixin_failed);
                }
            }
        }
    }

    /**
     * PackageManager.getApplicationInfo throws NameNotFoundException for a package that is not
     * installed. The catch turns that into false.
     */
    protected boolean isWeixinInstalled() {
        boolean found = false;
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo("com.tencent.mm",
                    0);
            if (appInfo != null) {
                found = true;
            }
        } catch (Exception e) {
            // package not installed
        }
        return found;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.complensate_help);
        initTitleBar();
        contentView = layoutInflater.inflate(
                R.layout.taikang_insured_compensate_help_activity, null);
        initViews();
        addMainView(contentView);
    }
}
