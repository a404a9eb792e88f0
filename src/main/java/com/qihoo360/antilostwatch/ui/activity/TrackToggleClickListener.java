/*
 * Flips the stored home map-line setting and sets the switch to the same new value. It then
 * broadcasts ACTION_REFRESH_TRACK so receivers can redraw the track.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Intent;
import android.view.View;

class TrackToggleClickListener implements View.OnClickListener {

		final SystemSettingActivity activity;
		
		TrackToggleClickListener (SystemSettingActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public void onClick(View v) {
			boolean open = activity.getSettings().isHomeMapLine();
			activity.getSettings().setHomeMapLine(!open);
			// The switch uses the same flipped value that was just stored, so the on-screen state
			// matches the saved setting.
			activity.homeShowMapLineItem.setSwitchSelected(!open);
            // 发送广播通知重画地图线路
            Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_REFRESH_TRACK");
            activity.activity.sendBroadcast(intent);
		}
		
	}
