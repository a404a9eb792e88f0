package com.qihoo360.antilostwatch.ui.activity;

/**
 * When run, it cancels the SOS activity's vibration if a vibrator exists. Only vibration is
 * stopped here, not sound.
 */
class TimeoutRunnable implements Runnable {
		final SosDialogActivity activity;

		TimeoutRunnable (SosDialogActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public void run() {
			if (activity.vibrator != null) {
				activity.vibrator.cancel();
			}
		}
		
	}
