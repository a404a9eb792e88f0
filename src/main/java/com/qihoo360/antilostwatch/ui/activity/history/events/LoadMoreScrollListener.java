/*
 * Starts a load-more on the pull-down view when scrolling settles with the checked child flush
 * against the list's top.
 */
package com.qihoo360.antilostwatch.ui.activity.history.events;

import android.view.View;
import android.widget.AbsListView;

class LoadMoreScrollListener implements AbsListView.OnScrollListener {
    final IMFragment fragment;

    LoadMoreScrollListener(IMFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // State 0 is the idle scroll state. A top of 0 means the child starts exactly at the list
        // edge, and a missing child skips the load.
        if (scrollState == 0) {
            View firstVisibleItemView = this.fragment.listView.getChildAt(this.fragment.listView.getFirstVisiblePosition());
            if (firstVisibleItemView != null && firstVisibleItemView.getTop() == 0) {
                this.fragment.pullDownView.startLoadMore();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
