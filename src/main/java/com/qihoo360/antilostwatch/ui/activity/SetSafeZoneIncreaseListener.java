/*
 * Click listener that grows the safe-zone circle by one radius step through the seek bar. It acts
 * only when mode is nonzero and both a center and a circle exist.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class SetSafeZoneIncreaseListener implements View.OnClickListener {
	
	final SetSafeZoneActivity activity;
    
	SetSafeZoneIncreaseListener(SetSafeZoneActivity setsafezoneactivity){
    	super();
    	activity = setsafezoneactivity;
    }
    
	@Override
	public void onClick(View v) {
			if (activity.mode != 0 && activity.center != null && activity.circle!=null) {
				// Below a radius of 100, it calls the seek-bar listener directly with progress 0
				// instead of taking a step. A step past 1000 is refused.
				if(activity.radius<100)
					activity.seekBarListener.onProgressChanged(activity.seekBar, 0, false);
				else{
					double rad = activity.radius + activity.radiusStep;
					if (rad > 1000) {
						return;
					}
					// seek bar progress is offset by 6 steps from the radius
					int progress = (int) Math.round(rad/activity.radiusStep) - 6;
					activity.seekBar.setProgress(progress);
				}
			}
	}
	

}
