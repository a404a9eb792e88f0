package com.qihoo360.antilostwatch.ui.activity.history.events;

import android.view.View;

import com.qihoo360.antilostwatch.ui.activity.history.im_item_view.Gate;

class ImBottomReachedChecker implements Gate
{
    final IMFragment fragment;

    ImBottomReachedChecker(IMFragment iMFragment)
    {
        this.fragment = iMFragment;
    }

    @Override
    public boolean check()
    {
        // True only when the last child's bottom (if there is a child) lies inside the list and the
        // last visible row is the adapter's last item.
        View lastChild = this.fragment.listView.getChildAt(this.fragment.listView.getChildCount() - 1);
        return (lastChild == null || lastChild.getBottom() <= this.fragment.listView.getHeight()) && this.fragment.listView.getLastVisiblePosition() == this.fragment.listView.getAdapter().getCount() - 1;
    }
}
