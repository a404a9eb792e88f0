/*
 * Click listener for the frequency options. highLayout selects 0, midLayout selects 1, and any
 * other view keeps the current selection; the switches are then redrawn and registerReceiver is
 * called.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class SetFrequencyRadioListener implements View.OnClickListener {

	final SetFrequencyActivity activity;
	
	SetFrequencyRadioListener(SetFrequencyActivity setfrequencyactivity){
		super();
		activity = setfrequencyactivity;
	}


    @Override
	public void onClick(View v) {
		if (v == activity.highLayout) {
			activity.selectedFrequency = 0;
		} else if (v == activity.midLayout) {
			activity.selectedFrequency = 1;
		}
		
		activity.updateSwitches(activity.selectedFrequency);
		activity.registerReceiver();
	}
}
