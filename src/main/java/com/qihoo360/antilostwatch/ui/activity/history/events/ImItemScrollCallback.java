/*
 * A Refreshable whose refresh request loads the IMFragment's latest messages through
 * loadLatestMessages.
 */
package com.qihoo360.antilostwatch.ui.activity.history.events;

import com.qihoo360.antilostwatch.ui.activity.history.im_item_view.Refreshable;

class ImItemScrollCallback implements Refreshable
{
    final IMFragment fragment;

    ImItemScrollCallback(IMFragment iMFragment)
    {
        this.fragment = iMFragment;
    }

    @Override
    public void refresh()
    {
        this.fragment.loadLatestMessages();
    }
}
