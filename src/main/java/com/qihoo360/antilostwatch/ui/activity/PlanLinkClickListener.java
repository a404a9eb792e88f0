/*
 * Click listener on the What's New screen that opens a fixed web page titled with the about-us
 * plan string, using the activity's stored context for both.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.elder.R;

class PlanLinkClickListener implements View.OnClickListener {

	final WhatsNewActivity activity;

	PlanLinkClickListener(WhatsNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openWebPage(activity.activityContext, activity.activityContext.getString(R.string.about_us_plan),
				"http://plan.example/plan-improve.html");

	}

}
