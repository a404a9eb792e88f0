/*
 * Click listener that calls the frequency activity's registerReceiver on every click, whichever
 * view was clicked.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class SetFrequencyClickListener implements View.OnClickListener{

	final SetFrequencyActivity activity;
	
	SetFrequencyClickListener(SetFrequencyActivity setfrequencyactivity){
		super();
		activity = setfrequencyactivity;
	}

    @Override
    public void onClick(View v) {
		activity.registerReceiver();
	}
	
}
