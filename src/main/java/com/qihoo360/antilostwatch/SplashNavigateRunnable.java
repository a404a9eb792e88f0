package com.qihoo360.antilostwatch;

import android.content.Intent;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.ui.activity.WhatsNewActivity;

/**
 * Runs on the UI thread once the splash wait ends. It navigates only when the activity is not
 * finishing and no web page was opened; shouldShowWhatsNew is false, so it calls
 * navigateAfterSplash.
 */
class SplashNavigateRunnable implements Runnable {
	final SplashDelayRunnable delayRunnable;
	
	SplashNavigateRunnable(SplashDelayRunnable delayRunnable) {
		this.delayRunnable = delayRunnable;
	}
	
	@Override
	public void run() {
		// isFinishing covers the interrupt from onDestroy, which still posts this runnable.
		// webOpened leaves navigation to the 10001 result.
		if (!delayRunnable.activity.isFinishing() && !delayRunnable.activity.webOpened) {
			if (delayRunnable.activity.shouldShowWhatsNew()) {
				Intent intent = new Intent(delayRunnable.activity.context, WhatsNewActivity.class);
				delayRunnable.activity.startActivity(intent);
				delayRunnable.activity.overridePendingTransition(R.anim.push_left, 0);
				
				delayRunnable.activity.finish();
			} else {
				delayRunnable.activity.navigateAfterSplash();
			}
		}
	}
}
