/*
 * Touch listener that ignores every event and returns false, so the touched view still handles it
 * as usual.
 */
package com.qihoo360.antilostwatch.ui.activity.history.events;

import android.view.MotionEvent;
import android.view.View;

class NoopTouchListener implements View.OnTouchListener {
    final IMFragment fragment;

    NoopTouchListener(IMFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // do nothing
        return false;
    }
}
