/*
 * Camera animation callback that shows the address of the fragment's current track whether the
 * animation finishes or is cancelled; the track is read when the callback fires.
 */
package com.qihoo360.antilostwatch.ui.activity.history.events;

import com.amap.api.maps.AMap;

class MapAnimationCallback implements AMap.CancelableCallback {
    final HistoryTrackFragment fragment;

    MapAnimationCallback(HistoryTrackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel() {
        this.fragment.showTrackAddress(this.fragment.currentTrack);

    }

    @Override
    public void onFinish() {
        this.fragment.showTrackAddress(this.fragment.currentTrack);

    }

}
