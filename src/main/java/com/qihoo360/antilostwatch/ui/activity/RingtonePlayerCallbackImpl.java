/*
 * Reacts to the SOS ringtone player's loop countdown. It stops the alert on a play error or when
 * one loop or fewer remain. At 25, 24 and 23 remaining loops it raises the stream volume from 40%
 * to 60%, 80% and then 100% of the maximum.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.manager.SoundPlayerListener;

class RingtonePlayerCallbackImpl implements SoundPlayerListener {

	final SosDialogActivity activity;
	
	RingtonePlayerCallbackImpl (SosDialogActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPlayError() {
		activity.stopAll();
	}

	@Override
	public void onLoopRemainingChanged(int remaining) {
		if (remaining <= 1) {
			activity.stopAll();
		} else if (activity.isSafeZone && activity.isDisconnectAlert && 26 - remaining >1) {
			activity.stopAll();
		} else if (remaining == 25) {
			int currentVolume = activity.audioManager.getStreamVolume(activity.streamType);
			// Each step applies only if the volume is exactly the previous step's value, so a
			// volume the user changed ends the escalation. With a maximum of 15 and integer
			// division, the steps are 6, 9, 12 and 15.
			if (currentVolume == activity.maxVolume * 4 / 10) {
				activity.audioManager.setStreamVolume(activity.streamType, activity.maxVolume * 6 / 10, 0);
			}
		} else if (remaining == 24) {
			int currentVolume = activity.audioManager.getStreamVolume(activity.streamType);
			if (currentVolume == activity.maxVolume * 6 / 10) {
				activity.audioManager.setStreamVolume(activity.streamType, activity.maxVolume * 8 / 10, 0);
			}
		} else if (remaining == 23) {
			int currentVolume = activity.audioManager.getStreamVolume(activity.streamType);
			if (currentVolume == activity.maxVolume * 8 / 10) {
				activity.audioManager.setStreamVolume(activity.streamType, activity.maxVolume, 0);
			}
		}
	}

}
