/*
 * Handles taps on the splash image. With a non-empty URL it opens the web page, which sets
 * webOpened, stops the delay thread and hides the splash after 500 ms. A null or empty URL does
 * nothing.
 */
package com.qihoo360.antilostwatch;

import android.view.View;

class SplashClickListener implements View.OnClickListener {
	final MainActivity activity;
	final String activityUrl;
	
	SplashClickListener(MainActivity activity, String activityUrl) {
		this.activity = activity;
		this.activityUrl = activityUrl;
	}
	
	@Override
	public void onClick(View v) {
		if (activityUrl != null && activityUrl.length() != 0) {
			try {
				activity.openTokenWeb(activityUrl);
				if (activity.splashThread != null && activity.splashThread.isAlive()) {
					activity.splashThread.interrupt();
					activity.splashThread = null;
				}
				activity.handler.postDelayed(new HideSplashRunnable(this), 500);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// This runs even if opening the page threw, so a wait that is still running ends
			// within 500 ms.
			activity.splashDelay = 500;
		}
	}
}
