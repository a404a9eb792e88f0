/*
 * Polls the local user table in the background after a watch is added, and hands off to
 * AddWatchFinishRunnable on the activity's handler once a user appears.
 */
package com.qihoo360.antilostwatch.ui.activity;

class AddWatchPollRunnable implements Runnable {

	final AddWatchMainActivity activity;

	AddWatchPollRunnable(AddWatchMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// There are at most five checks, four seconds apart, so about 20 seconds in all; if none
		// finds a user, the loop simply ends.
		for (int i = 0; i < 5; i++) {
			try {
				Thread.sleep(4 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				return;
			}
			int userCount = activity.getDbHelper().getUserDao()
					.queryForAll().size();
			// A finishing activity skips the hand-off but keeps the loop running.
			if (userCount > 0 && !activity.isFinishing()) {
				activity.handler2.post(new AddWatchFinishRunnable(this));
				return;
			}
		}
	}

}
