/*
 * Click handler for the about-us screen that opens an in-app web page through the activity's
 * openWebPage helper, titled with the about_us_plan string.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.elder.R;

class AboutUsShareListener implements View.OnClickListener {
    final AboutUsActivity activity;

    AboutUsShareListener(AboutUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openWebPage(activity.context, activity.activity.getString(R.string.about_us_plan), "http://watch.mall.example/plan-improve.html");
    }
}
