/*
 * Click listener that passes its clicks to the set-safe-zone activity's handleBackPress rather
 * than onBackPressed.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class SetSafeZoneActionListener implements View.OnClickListener {

    final SetSafeZoneActivity activity;
    
    SetSafeZoneActionListener(SetSafeZoneActivity setsafezoneactivity){
    	super();
    	activity = setsafezoneactivity;
    }
    
    @Override
	public void onClick(View v) {
    	activity.handleBackPress();
	}
    
}
