package com.qihoo360.antilostwatch.ui.activity;

import android.support.v4.view.ViewPager;

/**
 * Moves the page indicator of the intro screen to the page shown.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {

	final WhatsNewActivity activity;

	PageChangeListener(WhatsNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// The position is zero-based. The indicator moves once the page is selected, not while it
		// scrolls.
		activity.pageIndicator.setIndex(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
