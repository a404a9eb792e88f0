/*
 * Base activity whose content sits in a swipeable BaseParentScrollView. Dragging starts disabled
 * and is switched on 800 ms after onCreate by message 10000, delivered to handleMessage through a
 * handler that uses this class as its callback. A scroll that ends fully closed finishes the
 * activity; setDragEnabled and onDestroy both cancel the pending message.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.ui.view.scrollerview.BaseParentScrollView;
import com.qihoo360.antilostwatch.ui.view.scrollerview.ScrollerCallback;

public class ScrollerBaseUIActivity extends BaseUIActivity implements Handler.Callback, ScrollerCallback {

    protected BaseParentScrollView scrollView = null;
    protected Handler handler = null;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_hori_scroller_ui_base;
    }

    @Override
    public void onScrollStart(boolean backScrene) {
        // do nothing here..
    }

    @Override
    public void onScrollEnd(boolean backScrene) {
        // view Halfway so not need close or open anim.
        if (!scrollView.isOpened() && scrollView.isScrollFinished()) {
            // 关闭
            onSwipeClose(backScrene);
        } else if (scrollView.isOpened() && scrollView.isScrollFinished()) {
            // 打开
            onScrollOpen(backScrene);
        }
    }

    /**
     * Default reaction to a completed swipe-close is to finish; subclasses may override it.
     */
    public void onSwipeClose(boolean backScrene) {
        this.finish();
    }

    public void onScrollOpen(boolean backScrene) {
        // do nothing here..
    }

    public void setDragEnabled(boolean isEnable) {
        // Removing the pending message means a call made within the first 800 ms, e.g.
        // setDragEnabled(false), is not undone by the delayed enable.
        handler.removeMessages(10000);
        scrollView.setDrag(isEnable);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 10000: {
                setDragEnabled(true);
                break;
            }
        }
        // Returning false lets the Handler's own handleMessage run as well, as Handler.Callback
        // defines.
        return false;
    }

    @Override
    public void initBackButton() {
        addBackButton(new ScrollerBackClickListener(this));
    }

    @Override
    public void onBackPressed() {
        if (upDown) {
            this.finish();
            this.overridePendingTransition(0, R.anim.push_down_acc);

        } else {
            this.finish();
            this.overridePendingTransition(0, R.anim.push_right_acc);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scrollView = (BaseParentScrollView) findViewById(R.id.parent_scrollview);
        scrollView.setOnAnimationListener(this);
        scrollView.setDrag(false);
        dragView.setVisibility(View.VISIBLE);

        handler = new Handler(this);
        handler.sendEmptyMessageDelayed(10000, 800);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a still pending enable message so it cannot reach scrollView after the activity is
        // destroyed.
        handler.removeMessages(10000);
    }
}
