/*
 * Pager adapter that shows the What's New activity's prebuilt page views, one per position,
 * through the View-container callbacks.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

class WhatsNewPagerAdapter extends PagerAdapter {

	final WhatsNewActivity activity;

	WhatsNewPagerAdapter(WhatsNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) activity.pages.get(position));
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		return activity.pages.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView((View) activity.pages.get(position), 0);
		return activity.pages.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// No pager state is saved or restored; the pages always come from the activity's list.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

}
