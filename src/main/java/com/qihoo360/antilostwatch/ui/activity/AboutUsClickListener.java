/*
 * Dispatches clicks on the about-us rows of an AboutUsActivity by comparing the clicked view with
 * the activity's item fields. Three rows open a web page through the activity's openWebPage, one
 * starts InsuranceQueryActivity with a slide-in transition, and one calls the activity's
 * registerReceiver.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Intent;
import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;

class AboutUsClickListener implements View.OnClickListener {

    AboutUsClickListener(AboutUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The flag is cleared on every click before any branch runs, so even a view that matches
        // none of the five fields resets checkPassword.
        activity.checkPassword = false;
        if (view == activity.weiboItem) {
            String weibo = activity.getString(R.string.about_us_weibo_value);
            activity.openWebPage(activity.activity, activity.getString(R.string.about_us_weibo), weibo);
        } else if (view == activity.protocolItem) {
            activity.openWebPage(activity.activity, activity.activity.getString(R.string.about_us_protocol), "http://www.vendor.example/term-android.html");
        } else if (view == activity.privacyItem) {
            activity.openWebPage(activity.activity, activity.activity.getString(R.string.about_us_privacy), "http://www.vendor.example/instructions-android.html");
        } else if (view == activity.serviceLimitItem) {
            Intent it = new Intent(activity.activity, InsuranceQueryActivity.class);
            activity.activity.startActivity(it);
            ActivityTransitionUtil.overrideTransition(activity.activity, R.anim.push_left_acc, 0);
        } else if (view == activity.appCenterItem) {
            activity.registerReceiver();
        }
    }

    final AboutUsActivity activity;
}
