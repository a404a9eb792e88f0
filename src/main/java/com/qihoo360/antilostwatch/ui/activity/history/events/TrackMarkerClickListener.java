/*
 * Handles taps on track markers, doing nothing while the fragment animates or for markers not
 * holding a Track. A new track is selected, while an already selected one is refreshed and its
 * animations stopped. Either way its address is shown.
 */
package com.qihoo360.antilostwatch.ui.activity.history.events;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.qihoo360.antilostwatch.dao.model.Track;

class TrackMarkerClickListener implements AMap.OnMarkerClickListener {
    final HistoryTrackFragment fragment;

    TrackMarkerClickListener(HistoryTrackFragment fragment) {
        this.fragment = fragment;
    }

    public boolean onMarkerClick(Marker marker) {
        if ((!this.fragment.isAnimating())
                && ((marker.getObject() instanceof Track))) {
            Track track = (Track) marker.getObject();
            if (!this.fragment.isSelectedTrack(track))
                this.fragment.selectTrack(track);
            else {
                this.fragment.updateRecordTrack(track);
                this.fragment.stopAnimations(true);
            }
            this.fragment.showTrackAddress(track);
        }
        // True is returned in every case, marking the click as handled.
        return true;
    }
}
