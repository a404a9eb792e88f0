/*
 * Click listener that sends a click on its view to the scroller activity's onBackPressed, so the
 * view acts like the back key.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class ScrollerBackClickListener implements View.OnClickListener {

    final ScrollerBaseUIActivity activity;

    ScrollerBackClickListener(ScrollerBaseUIActivity scrollerbaseuiactivity)
    {
        activity = scrollerbaseuiactivity;
    }

    @Override
    public void onClick(View view)
    {
        activity.onBackPressed();
    }

}
