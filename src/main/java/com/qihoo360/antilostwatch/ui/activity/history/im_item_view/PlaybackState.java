package com.qihoo360.antilostwatch.ui.activity.history.im_item_view;

/**
 * Last state PlaybackManager reported: 0 idle, 1 loading, 2 load failed, 4 play failed, 5 playing,
 * 6 progress; max and current are the progress values (0 unless progress was reported).
 */
public class PlaybackState {
	/**
	 * Values are written directly. Nothing here checks them against the listed states.
	 */
	public int state = 0;
	public int max = 0;
	public int current = 0;
}
