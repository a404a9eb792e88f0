/*
 * Opens the warning settings screen from the system settings page. It is started through the
 * settings activity itself, and the push-left transition is applied to its activity field.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Intent;
import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;

class WarningClickListener implements View.OnClickListener {

		final SystemSettingActivity activity;
		
		WarningClickListener (SystemSettingActivity activity) {
			this.activity = activity;
		}
				
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity.activity, SystemSettingWarningActivity.class);
			activity.startActivity(intent);
			ActivityTransitionUtil.overrideTransition(activity.activity, R.anim.push_left_acc, 0);
		}
		
	}
