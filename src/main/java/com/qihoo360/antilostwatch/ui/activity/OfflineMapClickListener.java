/*
 * Opens the offline map screen from the system settings page.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Intent;
import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;

class OfflineMapClickListener implements View.OnClickListener {

		final SystemSettingActivity activity;
		
		OfflineMapClickListener (SystemSettingActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public void onClick(View v) {
			// 离线地图
			Intent b = new Intent(activity.activity, OfflineMapActivity.class);
			activity.activity.startActivity(b);
			// Uses the push-left animation when entering and passes 0 as the exit animation.
			ActivityTransitionUtil.overrideTransition(activity.activity, R.anim.push_left_acc, 0);
		}
		
	}
