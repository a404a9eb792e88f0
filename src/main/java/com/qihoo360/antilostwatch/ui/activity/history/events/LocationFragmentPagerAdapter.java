/*
 * A pager adapter that reads its pages from the activity's SparseArray of HistoryPage wrappers and
 * returns each wrapper's fragment by position.
 */
package com.qihoo360.antilostwatch.ui.activity.history.events;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

public class LocationFragmentPagerAdapter extends FragmentPagerAdapter
{
    private SparseArray pages = null;

    public LocationFragmentPagerAdapter(FragmentManager fragmentManager, SparseArray sparseArray)
    {
        super(fragmentManager);
        this.pages = sparseArray;
    }

    public void destroyItem(ViewGroup viewGroup, int i, Object obj)
    {
        // After the super call handles the fragment, the wrapper's fragment reference is set to
        // null.
        super.destroyItem(viewGroup, i, obj);
        ((HistoryPage) pages.get(i)).attachFragment(null);
    }

    public int getCount()
    {
        return pages.size();
    }

    public Fragment getItem(int i)
    {
        return ((HistoryPage) pages.get(i)).getFragment();
    }
}
