package com.qihoo360.antilostwatch.amr;

/**
 * Callbacks from AmrPlayer; onFinished runs on the playback thread.
 */
public interface PlayerListener {

	/**
	 * 停止播放
	 */
	void onStop();

	/**
	 * 开始播放
	 */
	void onStart();

	/**
	 * 播放完成
	 * 
	 * @param detail
	 */
	void onFinished(int detail);
}
