/*
 * Writes a recording's duration into the fragment's play-time label; it touches a view, so it must
 * run on the UI thread.
 */
package com.qihoo360.antilostwatch.ui.view.track;

import com.qihoo360.antilostwatch.elder.R;

/**
 * 显示录音时长的文本更新
 */
class DurationTextUpdater implements Runnable {

	final RecordPlayFragment fragment;
	final int duration;

	DurationTextUpdater(RecordPlayFragment fragment, int duration) {
		this.fragment = fragment;
		this.duration = duration;
	}

	@Override
	public void run() {
		// A duration of zero or less is shown as 1.
		fragment.playTimeText.setText(String.format(
						fragment.context.getString(R.string.record_play),
						duration > 0 ? duration : 1, "\""));
	}

}
