/*
 * Ties a marker group's animation to the safe-zone circle drawn for its track. Start and finish
 * draw the circle for the Track held as the group's second object. End removes the circle, and
 * position steps are ignored.
 */
package com.qihoo360.antilostwatch.ui.activity.history.events;

import com.amap.api.maps.model.LatLng;
import com.qihoo360.antilostwatch.dao.model.Track;
import com.qihoo360.antilostwatch.manager.animation.AnimationListener;
import com.qihoo360.antilostwatch.map.MarkerGroup;

class MarkerEventListener implements AnimationListener {
    final HistoryTrackFragment fragment;

    MarkerEventListener(HistoryTrackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(MarkerGroup group) {
        this.fragment.removeSafeZone();
    }

    @Override
    public void onPositionUpdate(MarkerGroup group, LatLng point) {
    }

    @Override
    public void onAnimationFinish(MarkerGroup group, boolean flag) {
        // The group's second object must be a Track, or this cast throws.
        this.fragment.showSafeZoneCircle((Track) group.getObject2());
    }

    @Override
    public void onAnimationStart(MarkerGroup group) {
        this.fragment.showSafeZoneCircle((Track) group.getObject2());
    }
}
