/*
 * Runs on a background thread. It sleeps in 100 ms steps until splashDelay has passed or the
 * thread is interrupted, then posts navigation to the UI thread.
 */
package com.qihoo360.antilostwatch;

class SplashDelayRunnable implements Runnable {
	final MainActivity activity;
	
	SplashDelayRunnable(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		int timePast = 0;
		// Example: a delay of 3000 takes 30 steps. A delay of 0 skips the loop entirely.
		while (timePast < activity.splashDelay) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// 被中断时提前结束等待
				break;
			}
			timePast += 100;
		}
		activity.handler.post(new SplashNavigateRunnable(this));
	}
}
