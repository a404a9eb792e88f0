/*
 * Handles the Bluetooth item on the system settings page. On a device that supports BLE it opens
 * the Bluetooth settings screen with a slide-in transition; on any other device it only shows a
 * "not supported" toast.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Intent;
import android.view.View;

import com.qihoo360.antilostwatch.blelib.BluetoothServiceHelper;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.activity.ble.BleSettingActivity;

class BleSettingClickListener implements View.OnClickListener {
		
		final SystemSettingActivity activity;
		
		BleSettingClickListener (SystemSettingActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public void onClick(View v) {
			// 蓝牙设置
			if(BluetoothServiceHelper.isSupportBLE(activity.activity)){
			 Intent b = new Intent(activity.activity, BleSettingActivity.class);
	                    activity.activity.startActivity(b);
	                    // Passes the push-left animation as the enter animation and 0 as the exit
	                    // animation, on the same activity that started the screen.
	                    ActivityTransitionUtil.overrideTransition(activity.activity, R.anim.push_left_acc,0);
			}else{
				ToastUtil.showToastById(activity.activity, R.string.bt_dont_support);
			}
			
		}
		
	}
