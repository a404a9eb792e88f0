/*
 * Checks the network before the upgrade check starts. With no connection it shows error -10
 * through ErrorHelper; otherwise it starts the upgrade check screen.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.update.CheckUpgradeActivity;

class UpgradeClickListener implements View.OnClickListener {

		final SystemSettingActivity activity;
		
		UpgradeClickListener (SystemSettingActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public void onClick(View v) {
			boolean isNetEnable = CommonUtils.isNetworkAvailable(activity.activity);
			if(!isNetEnable){
				ErrorHelper.showError(activity.activity, -10);
			}else{
				CheckUpgradeActivity.start(activity.activity);
			}
		}
		
	}
