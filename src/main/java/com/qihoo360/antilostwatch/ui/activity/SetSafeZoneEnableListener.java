/*
 * Click listener that switches the set-safe-zone activity into search mode on every click.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class SetSafeZoneEnableListener implements android.view.View.OnClickListener{

	final SetSafeZoneActivity activity;
	
	SetSafeZoneEnableListener(SetSafeZoneActivity setsafezoneactivity){
		super();
		activity = setsafezoneactivity;
	}
	
	@Override
	public void onClick(View v) {
		activity.setSearchMode(true);
	}
	

}
