/*
 * Camera animation callback that starts the fragment's ripple effect once the animation ends,
 * whether it finishes or is cancelled.
 */
package com.qihoo360.antilostwatch.ui.activity.history.events;

import com.amap.api.maps.AMap;

class MapAnimationResetCallback implements AMap.CancelableCallback {

    final HistoryTrackFragment fragment;

    MapAnimationResetCallback(HistoryTrackFragment fragment) {
        this.fragment = fragment;
    }

    public void onCancel() {
        this.fragment.startRipple();
    }

    public void onFinish() {
        this.fragment.startRipple();
    }
}
