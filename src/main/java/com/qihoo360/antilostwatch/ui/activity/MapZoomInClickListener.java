/*
 * Zooms the safe-zone map in by one level over 500 ms. It first stops any running camera
 * animation, so a new tap cuts off an animation still in progress.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;

class MapZoomInClickListener implements View.OnClickListener {
    final SetSafeZoneActivity activity;

    MapZoomInClickListener(SetSafeZoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.aMap.stopAnimation();
        CameraUpdate update = CameraUpdateFactory.zoomIn();
        activity.aMap.animateCamera(update, 500, null);
    }
}
