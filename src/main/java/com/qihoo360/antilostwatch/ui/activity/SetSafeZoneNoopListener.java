/*
 * Click listener whose handler has an empty body, so a click on its view has no effect.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class SetSafeZoneNoopListener implements View.OnClickListener{

	final SetSafeZoneActivity activity;
    
	SetSafeZoneNoopListener(SetSafeZoneActivity setsafezoneactivity){
    	super();
    	activity = setsafezoneactivity;
    }
    
	@Override
	public void onClick(View v) {
	}

}
