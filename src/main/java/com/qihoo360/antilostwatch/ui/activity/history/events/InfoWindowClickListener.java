/*
 * Map info-window click listener for the history track fragment; a click on an info window
 * triggers no action.
 */
package com.qihoo360.antilostwatch.ui.activity.history.events;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

class InfoWindowClickListener implements AMap.OnInfoWindowClickListener {
    final HistoryTrackFragment fragment;

    InfoWindowClickListener(HistoryTrackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }
}
