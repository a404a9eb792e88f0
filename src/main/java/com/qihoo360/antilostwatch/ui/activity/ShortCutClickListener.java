/*
 * Opens the shortcut creation screen from the system settings page. It is started through the
 * settings activity with no custom transition.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Intent;
import android.view.View;

import com.qihoo360.antilostwatch.ui.activity.shortcut.ShortCutActivity;

class ShortCutClickListener implements View.OnClickListener {

		final SystemSettingActivity activity;
		
		ShortCutClickListener (SystemSettingActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public void onClick(View v) {
			// 创建快捷方式
			Intent shortCutIntent = new Intent(activity.activity, ShortCutActivity.class);
			activity.startActivity(shortCutIntent);
		}
		
	}
