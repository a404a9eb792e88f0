/*
 * Click listener that shrinks the safe-zone circle by one radius step by moving the seek bar.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class SetSafeZoneDecreaseListener implements View.OnClickListener {

	final SetSafeZoneActivity activity;
    
	SetSafeZoneDecreaseListener(SetSafeZoneActivity setsafezoneactivity){
    	super();
    	activity = setsafezoneactivity;
    }
    
	@Override
	public void onClick(View v) {
		if (activity.mode != 0 && activity.center != null && activity.circle!=null) {
			double rad = activity.radius - activity.radiusStep;
			// A new radius under 300 is refused. Otherwise progress is the step count minus 6; for
			// example, a step of 50 and a radius of 450 give 3.
			if (rad < 300) {
				return;
			}
			int progress = (int) Math.round(rad/activity.radiusStep) - 6;
			activity.seekBar.setProgress(progress);
		}
	}
}
