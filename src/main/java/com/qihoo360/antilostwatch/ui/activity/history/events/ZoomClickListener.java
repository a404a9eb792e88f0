/*
 * Zoom-in and zoom-out buttons for the history map, each animating the camera one zoom step over
 * 500 ms.
 */
package com.qihoo360.antilostwatch.ui.activity.history.events;

import android.view.View;

import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.qihoo360.antilostwatch.elder.R;

class ZoomClickListener implements View.OnClickListener {
    final HistoryTrackFragment fragment;

    ZoomClickListener(HistoryTrackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Both buttons share the fragment's lastUpdateTime, so a click within 500 ms of the last
        // accepted one is ignored. Zoom in at 1000 ms, and a zoom out at 1300 is dropped while one
        // at 1600 runs; a gap of exactly 500 is also dropped.
        switch (view.getId()) {
            case R.id.item_zoomin:
                if (System.currentTimeMillis() - fragment.lastUpdateTime > 500) {
                    // Any running camera animation is stopped before the new one begins.
                    fragment.map.stopAnimation();
                    CameraUpdate update = CameraUpdateFactory.zoomIn();
                    fragment.map.animateCamera(update, 500, null);
                    fragment.lastUpdateTime = System.currentTimeMillis();
                }
                break;
            case R.id.item_zoomout:
                if (System.currentTimeMillis() - fragment.lastUpdateTime > 500) {
                    fragment.map.stopAnimation();
                    CameraUpdate update = CameraUpdateFactory.zoomOut();
                    fragment.map.animateCamera(update, 500, null);
                    fragment.lastUpdateTime = System.currentTimeMillis();
                }
                break;
        }
    }
}
