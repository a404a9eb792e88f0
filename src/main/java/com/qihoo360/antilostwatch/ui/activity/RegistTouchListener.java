/*
 * Shows the password only while a finger is down. DOWN passes true, MOVE changes nothing, and UP,
 * CANCEL or any other action passes false.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.MotionEvent;
import android.view.View;

class RegistTouchListener implements View.OnTouchListener {
	final RegistActivity activity;
	
	RegistTouchListener(RegistActivity a) {
		activity = a;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.togglePasswordVisibility(true);
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// do nothing
		} else {
			activity.togglePasswordVisibility(false);
		}
		// Not consuming the event lets the view's click handling still run.
		return false;
	}

}
