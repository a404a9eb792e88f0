/*
 * A Validator that reports whether the IMFragment's list sits at its top edge.
 */
package com.qihoo360.antilostwatch.ui.activity.history.events;

import android.view.View;

import com.qihoo360.antilostwatch.ui.activity.history.im_item_view.Validator;

class ImTopReachedChecker implements Validator
{
    final IMFragment fragment;

    ImTopReachedChecker(IMFragment iMFragment)
    {
        this.fragment = iMFragment;
    }

    @Override
    public boolean validate()
    {
        // The first visible position is used as the child index, and a missing child counts as not
        // at the top.
        View childAt = this.fragment.listView.getChildAt(this.fragment.listView.getFirstVisiblePosition());
        return childAt != null && childAt.getTop() == 0;
    }
}
