/*
 * Click listener that chooses where the zone is centred. nowPosBaby sets locate mode 0, marks a
 * pending locate and shows the last known position. nowPosPhone sets mode 1, clears the flag and
 * starts locating.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class SetSafeZoneModeListener implements View.OnClickListener {

	final SetSafeZoneActivity activity;
	
	SetSafeZoneModeListener(SetSafeZoneActivity setsafezoneactivity){
		super();
		activity = setsafezoneactivity;
	}

    @Override
	public void onClick(View v) {
		if (v == activity.nowPosBaby) {
			activity.getSettings().setLocateMode(0);
			activity.pendingLocate = true;
			activity.showLastKnownPosition();
		} else if (v == activity.nowPosPhone) {
			activity.getSettings().setLocateMode(1);
			activity.pendingLocate = false;
			activity.startLocating();
		}
	}
}
