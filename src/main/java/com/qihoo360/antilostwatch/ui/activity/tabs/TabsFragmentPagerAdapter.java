/*
 * Pager adapter that serves each page's fragment from the TabHolder stored at that position in the
 * SparseArray. Creation goes through the holder so a cached fragment can be reused, and
 * destroyItem clears that cache.
 */
package com.qihoo360.antilostwatch.ui.activity.tabs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

public class TabsFragmentPagerAdapter extends FragmentPagerAdapter {

    private SparseArray tabs = null;

    public TabsFragmentPagerAdapter(FragmentManager fm, SparseArray tabs) {
        super(fm);
        this.tabs = tabs;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        ((TabHolder) tabs.get(position)).setFragment(null);
    }

    @Override
    public int getCount() {
        // The array size is the page count, so keys must run from 0 to size - 1.
        return tabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        TabHolder holder = (TabHolder) tabs.get(position);
        return holder.getOrCreateFragment();
    }
}
