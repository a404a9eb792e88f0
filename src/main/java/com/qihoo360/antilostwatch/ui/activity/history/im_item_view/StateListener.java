/*
 * Receives playback updates as a state code plus max and current progress values.
 */
package com.qihoo360.antilostwatch.ui.activity.history.im_item_view;

public interface StateListener {
	/**
	 * 状态改变
	 */
	public void onStateChanged(int state, int max, int current);
}
