/*
 * Reacts to pager page selection. The activity is told at once, while the page's view update is
 * deferred through a Handler bound to the looper of the constructing thread.
 */
package com.qihoo360.antilostwatch.ui.activity.history.events;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;

class PageChangeHandler implements Handler.Callback,
        ViewPager.OnPageChangeListener {
    final HistoryTrackActivity activity;

    /**
     * Last selected position, read when the deferred update runs.
     */
    private int currentPosition;

    private Handler handler;
    private int pageState;

    public PageChangeHandler(HistoryTrackActivity activity) {
        this.activity = activity;

        this.currentPosition = 0;
        this.handler = null;
        this.pageState = 0;
        this.handler = new Handler(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                HistoryTrackActivity.getPage(this.activity, currentPosition)
                        .updateView();
        }
        return false;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        this.currentPosition = position;
        HistoryTrackActivity.selectPage(this.activity, position);

        // Each selection drops any queued update and posts a new one 100 ms later, so fast swipes
        // refresh only the final page: selecting 1 then 2 within 100 ms updates page 2 alone.
        if (this.pageState == 0) {
            this.handler.removeMessages(1);
            this.handler.sendEmptyMessageDelayed(1, 100L);
        }
    }
}
