/*
 * Callbacks for camera moves and for a marker group's selection being changed or cleared.
 */
package com.qihoo360.antilostwatch.ui.view.track;

import com.amap.api.maps.model.LatLng;
import com.qihoo360.antilostwatch.map.MarkerGroup;

public interface TrackMapListener {
    void onCameraMoved(LatLng latLng);

    void onSelectionChanged(MarkerGroup markerGroup, boolean show);

    void onSelectionCleared(MarkerGroup markerGroup, boolean show);
}
