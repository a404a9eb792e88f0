/*
 * Click listener for the map-line on/off choice. It saves the choice in settings, redraws the
 * switches and broadcasts a track refresh.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Intent;
import android.view.View;

class SetMapLineToggleListener implements View.OnClickListener {

	final SetMapLineActivity activity;
	
	SetMapLineToggleListener(SetMapLineActivity setmaplineactivity){
		super();
		activity = setmaplineactivity;
	}
	
    @Override
	public void onClick(View v) {
		// Only onLayout enables; offLayout or any other view stores false.
		boolean isEnable = false;
		if (v == activity.onLayout) {
			isEnable = true;
		} else if (v == activity.offLayout) {
			isEnable = false;
		}
		
		activity.getSettings().setMapLine(isEnable);
		activity.updateSwitches(isEnable);
		Intent refresh = new Intent("com.qihoo360.antilostwatch.elder.ACTION_REFRESH_TRACK"); 
		activity.activity.sendBroadcast(refresh);
	}

}
