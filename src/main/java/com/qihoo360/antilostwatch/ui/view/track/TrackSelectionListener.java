/*
 * Callbacks for map readiness, track selection, a segment drawn between two points with its
 * distance, and a marker group's visibility change.
 */
package com.qihoo360.antilostwatch.ui.view.track;

import com.amap.api.maps.model.LatLng;
import com.qihoo360.antilostwatch.map.MarkerGroup;

public interface TrackSelectionListener {
	void onMapReady();
	void onTrackSelected(MarkerGroup selected);
	void onSegmentDrawn(MarkerGroup selected, LatLng latlngFrom, LatLng latlngTo, float distance);
	void onVisibilityChanged(MarkerGroup selected, boolean show);
}
