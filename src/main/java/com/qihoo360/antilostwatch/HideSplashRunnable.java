/*
 * Posted by SplashClickListener, this hides the online splash layout and its close button on the
 * UI thread.
 */
package com.qihoo360.antilostwatch;

import android.view.View;

class HideSplashRunnable implements Runnable {
	final SplashClickListener clickListener;
	
	HideSplashRunnable(SplashClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	@Override
	public void run() {
		clickListener.activity.splashLayout.setVisibility(View.GONE);
		clickListener.activity.closeButton.setVisibility(View.GONE);
	}
}
