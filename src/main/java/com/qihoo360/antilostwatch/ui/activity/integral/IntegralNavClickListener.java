/*
 * Shared click handler for two entries on the integral screen, told apart by comparing the clicked
 * view with the activity's help and buy record views; any other view does nothing.
 */
package com.qihoo360.antilostwatch.ui.activity.integral;

import android.content.Intent;
import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;
import com.qihoo360.antilostwatch.ui.activity.WebActivity;

class IntegralNavClickListener implements View.OnClickListener {
    final IntegralActivity activity;

	IntegralNavClickListener(IntegralActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v == activity.helpView) {
			// Help opens the in-app web screen with a localized title and a fixed page address.
			Intent intent = new Intent(activity.hostActivity, WebActivity.class);
			intent.putExtra("title", activity.getString(R.string.integral_help_title));
			intent.putExtra("url", "http://baby.mall.example/cms/points.html");
			activity.hostActivity.startActivity(intent);
			ActivityTransitionUtil.overrideTransition(activity.hostActivity,
					R.anim.push_left_acc, 0);
		} else if (v == activity.buyRecordView) {
			// Buy record opens the record list for the current user's id; both paths use the same
			// slide-in transition.
			Intent intent = new Intent(activity.hostActivity, IntegralBuyRecordActivity.class);
			intent.putExtra("uid", activity.currentUser.getId());
			activity.hostActivity.startActivity(intent);
			ActivityTransitionUtil.overrideTransition(activity.hostActivity,
					R.anim.push_left_acc, 0);
		}
	}
}
