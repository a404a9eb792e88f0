/*
 * Posted by AddWatchPollRunnable once a user exists, it moves the activity on to its home track.
 */
package com.qihoo360.antilostwatch.ui.activity;

class AddWatchFinishRunnable implements Runnable {

	final AddWatchPollRunnable task;

	AddWatchFinishRunnable(AddWatchPollRunnable task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.activity.exitToHomeTrack(task.activity.activity);
	}

}
