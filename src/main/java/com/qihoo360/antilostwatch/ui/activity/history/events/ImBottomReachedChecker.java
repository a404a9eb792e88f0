package com.qihoo360.antilostwatch.ui.activity.history.events;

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
        // True only when the last child's bottom lies inside the list and the last visible row is
        // the adapter's last item.
        return this.fragment.listView.getChildAt(this.fragment.listView.getChildCount() - 1).getBottom() <= this.fragment.listView.getHeight() && this.fragment.listView.getLastVisiblePosition() == this.fragment.listView.getAdapter().getCount() - 1;
    }
}
