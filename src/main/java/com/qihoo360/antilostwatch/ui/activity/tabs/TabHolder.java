/*
 * Keeps one tab's fragment for the pager and relays pager and index events to it. Subclasses
 * supply only createFragment. getOrCreateFragment builds the fragment lazily and caches it. Show,
 * hide, toggle and refresh calls reach the fragment only while it exists and is not being removed.
 */
package com.qihoo360.antilostwatch.ui.activity.tabs;

import android.support.v4.app.Fragment;

public abstract class TabHolder {

    protected TabBaseFragment fragment = null;

    protected int index = 0;

    private boolean userVisible = true;

    protected int enterType = 0;

    public void setIndex(int index) {
        this.index = index;
        if (fragment != null) {
            fragment.setTabIndex(this.index);
        }
    }

    public void bindFragment(Fragment fragment) {
        // Only the first bound fragment is kept; later calls are ignored while one is cached.
        if (this.fragment == null) {
            this.fragment = (TabBaseFragment) fragment;
        }
    }

    /**
     * The pager adapter calls this with null when a page is destroyed.
     */
    void setFragment(TabBaseFragment fragment) {
        this.fragment = fragment;
    }

    public abstract TabBaseFragment createFragment();

    public void onIndexChanged(int index) {

    }

    Fragment getOrCreateFragment() {
        if (fragment == null) {
            fragment = createFragment();
        }
        // Index and visibility are pushed on every call, so a fragment picks up a setIndex that
        // was made while it was absent.
        fragment.setTabIndex(index);
        fragment.setUserVisible(userVisible);
        return fragment;
    }

    public TabBaseFragment getFragment() {
        TabBaseFragment current = null;
        // A fragment that is being removed is dropped from the cache. Callers then get null, and
        // the next getOrCreateFragment makes a new one.
        if (fragment == null || fragment.isRemoving()) {
            fragment = null;
        } else {
            current = fragment;
        }
        return current;
    }

    public void toggleFragment() {
        if (fragment != null && !fragment.isRemoving()) {
            if (fragment.isTabPaused()) {
                fragment.resumeTab();
            } else {
                fragment.pauseTab();
            }
        }
    }

    /**
     * 1 when the tab was entered by a click on the tab bar, 0 by a swipe.
     */
    public void setEnterType(int enterType) {
        this.enterType = enterType;
    }

    /**
     * The pager has settled on this tab.
     */
    public void onPageShow() {
        if (fragment != null && !fragment.isRemoving()) {
            fragment.resumeTab();
        }
    }

    /**
     * The pager has settled on another tab.
     */
    public void onPageHide() {
        if (fragment != null && !fragment.isRemoving()) {
            fragment.pauseTab();
        }
    }

    public void refreshFragment() {
        if (fragment != null && !fragment.isRemoving()) {
            fragment.refresh();
        }
    }
}
