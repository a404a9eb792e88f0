/*
 * Opens the graphics password screen in "modify" mode and passes it the current app password. The
 * screen is started for a result.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Intent;
import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;

class GraphicsPwdModifyListener implements View.OnClickListener {

		final SystemSettingActivity activity;
		
		GraphicsPwdModifyListener (SystemSettingActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity.activity, GraphicsInputActivity.class);
			intent.putExtra("type", "modify");
			intent.putExtra("pwd", activity.getSettings().getAppPassword());
			// The result returns with request code 888, so whichever code handles results for this
			// activity must match that value.
			activity.activity.startActivityForResult(intent, 888);
			ActivityTransitionUtil.overrideTransition(activity.activity, R.anim.push_left_acc, 0);
		}
		
	}
