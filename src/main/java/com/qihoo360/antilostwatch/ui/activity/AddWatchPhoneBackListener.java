/*
 * Click listener that treats a click on its view as a back press on the add-watch-phone activity.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class AddWatchPhoneBackListener implements View.OnClickListener{

	final AddWatchPhoneActivity activity;
	
	AddWatchPhoneBackListener(AddWatchPhoneActivity addwatchphoneactivity){
		super();
		activity = addwatchphoneactivity;
	}
	
    @Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
