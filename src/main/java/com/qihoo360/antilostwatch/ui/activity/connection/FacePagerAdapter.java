/*
 * PagerAdapter over a fixed list of prebuilt page views for the face panel: each page view is
 * added to the ViewPager when instantiated and removed when destroyed.
 */
package com.qihoo360.antilostwatch.ui.activity.connection;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

class FacePagerAdapter extends PagerAdapter {
    /**
     * Every element must be a View, since both instantiateItem and destroyItem cast it.
     */
    private List pages;

    final ToolsBarView toolsBar;

    public FacePagerAdapter(ToolsBarView target, List views) {
        toolsBar = target;
        pages = views;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) pages.get(position));
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView((View) pages.get(position), 0);
        // The view itself serves as the page key, which is why isViewFromObject compares by
        // identity.
        return pages.get(position);
    }

    @Override
    public boolean isViewFromObject(View container, Object object) {
        return container == object;
    }

}
