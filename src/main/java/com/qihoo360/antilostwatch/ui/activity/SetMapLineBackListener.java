/*
 * Click listener that treats a click on its view as a back press on the map-line settings
 * activity.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class SetMapLineBackListener implements View.OnClickListener {

	final SetMapLineActivity activity;
	
	SetMapLineBackListener(SetMapLineActivity setmaplineactivity){
		super();
		activity = setmaplineactivity;
	}
	
    @Override
	public void onClick(View v) {
    	activity.onBackPressed();
	}
	
}
