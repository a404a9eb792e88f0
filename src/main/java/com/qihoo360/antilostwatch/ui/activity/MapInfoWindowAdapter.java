/*
 * Supplies marker info windows for the safe-zone map. Both the whole-window call and the contents
 * call return the view that the activity's createInfoWindow builds for that marker.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.model.Marker;

class MapInfoWindowAdapter implements InfoWindowAdapter {
    final SetSafeZoneActivity activity;

    MapInfoWindowAdapter(SetSafeZoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return activity.createInfoWindow(marker);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return activity.createInfoWindow(marker);
    }
}
