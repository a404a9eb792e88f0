/*
 * Chains a path animation onto a marker rotation: when the marker's animation finishes,
 * view.startPathAnimation runs with the group and track list given at construction, whatever the
 * shown flag; start, update and end events are ignored.
 */
package com.qihoo360.antilostwatch.ui.view;

import com.amap.api.maps.model.Marker;
import com.qihoo360.antilostwatch.manager.animation.MarkerRotationListener;
import com.qihoo360.antilostwatch.map.MarkerGroup;

import java.util.List;

class TrackMarkerCallback implements MarkerRotationListener {
    final TrackView view;
    private List tracks = null;
    private MarkerGroup group = null;

    @Override
    public void onAnimationEnd(Marker animationMarker) {
    }

    @Override
    public void onAnimationStart(Marker marker) {
    }

    @Override
    public void onAnimationUpdate(Marker animationMarker, float rotation) {
    }

    @Override
    public void onAnimationFinish(Marker marker, boolean shown) {
        // The group and list are the ones captured at construction, not taken from the finished
        // marker.
        view.startPathAnimation(group, tracks);
    }

    public TrackMarkerCallback(TrackView view, MarkerGroup group, List list) {
        this.view = view;
        tracks = null;
        this.group = null;
        tracks = list;
        this.group = group;
    }
}
