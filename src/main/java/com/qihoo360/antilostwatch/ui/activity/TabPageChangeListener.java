/*
 * Tracks ViewPager paging for HomeBaseUiActivity. It moves the tab indicator while a page is
 * dragged or settling and selects the tab once scrolling stops. About 100 ms later it tells the
 * new page it is shown and the old one it is hidden. Delayed message 1 is the only link from the
 * scroll callbacks to those show and hide calls, and every scroll-state change cancels a pending
 * one.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;

class TabPageChangeListener implements Handler.Callback, ViewPager.OnPageChangeListener {

	final HomeBaseUiActivity activity;
	/**
	 * Both positions are set together in onPageSelected and differ only after a real page change.
	 */
	private int previousPosition;
	private int currentPosition;
	private Handler handler;
	private int scrollState;

	public TabPageChangeListener(HomeBaseUiActivity activity) {
		this.activity = activity;
		previousPosition = 0;
		currentPosition = 0;
		handler = null;
		scrollState = 0;
		handler = new Handler(this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Show runs before hide; when the selection did not change, only onPageShow runs.
			activity.getTabFragment(currentPosition).onPageShow();
			if (currentPosition != previousPosition) {
				activity.getTabFragment(previousPosition).onPageHide();
			}
			break;
		}
		return false;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Cancelling here means a new scroll cannot fire a show or hide queued by the previous
		// one.
		handler.removeMessages(1);
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			scrollState = state;
			// Only a real change on reaching idle sets enter type 0, selects the tab and queues
			// the show and hide; TabSelectListener sets 1 instead.
			if (currentPosition != previousPosition) {
				activity.getTabFragment(currentPosition).setEnterType(0);
				activity.selectTab(currentPosition);
				handler.sendEmptyMessageDelayed(1, 100L);
			}
		} else {
			scrollState = state;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		switch (scrollState) {
		case ViewPager.SCROLL_STATE_DRAGGING:
		case ViewPager.SCROLL_STATE_SETTLING:
			int previousPosition, currentPosition;
			// For example, current item 1 at position 1 with offset 0.3 gives previous 1, current
			// 2 and offset 0.3. Current item 0 at position 1 with offset 0.3 gives previous 2,
			// current 1 and offset 0.7.
			if (activity.homeViewPager.getCurrentItem() >= position) {
				previousPosition = position;
				currentPosition = position + 1;
			} else {
				previousPosition = position + 1;
				currentPosition = position;
				positionOffset = 1.0f - positionOffset;
			}
			activity.tabGroup.updateIndicator(previousPosition, currentPosition,
					positionOffset);
			break;
		case ViewPager.SCROLL_STATE_IDLE:
		default:
			break;
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Show and hide are queued here only when already idle, as after TabSelectListener's
		// setCurrentItem(position, false); otherwise onPageScrollStateChanged queues them on
		// reaching idle.
		previousPosition = currentPosition;
		currentPosition = position;
		activity.ensureOffscreenPageLimit(position);
		activity.onPageSelected(position);
		if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
			handler.removeMessages(1);
			handler.sendEmptyMessageDelayed(1, 100L);
		}
	}

}
