/*
 * Reacts to track drawing for a TrackView: each drawn segment recenters the camera on its last
 * position and repositions the correct-location fragment when it is showing, map readiness sets
 * trackShown, and a marker visibility change selects the last track and schedules follow-up
 * handler messages.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.os.Message;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.LatLng;
import com.qihoo360.antilostwatch.dao.model.Track;
import com.qihoo360.antilostwatch.map.MarkerGroup;
import com.qihoo360.antilostwatch.ui.view.track.TrackSelectionListener;

import java.util.List;

class TrackMarkerListener implements TrackSelectionListener {
    final TrackView view;

    private List tracks = null;


    @Override
    public void onSegmentDrawn(MarkerGroup group, LatLng position, LatLng lastPosition, float rotate) {
        // Any queued message 3 is cancelled on every segment, even when the camera does not move.
        view.handler.removeMessages(3);
        if (view.aMap != null && lastPosition != null) {
            view.aMap.moveCamera(CameraUpdateFactory.changeLatLng(lastPosition));
            if (view.correctLocationFragment != null && view.correctLocationFragment.isShowing()) {
                Projection projection = view.aMap.getProjection();
                view.updateCorrectLocationPosition(projection);
            }
        }
    }

    @Override
    public void onTrackSelected(MarkerGroup group) {
    }

    @Override
    public void onMapReady() {
        view.trackShown.set(true);
    }

    @Override
    public void onVisibilityChanged(MarkerGroup group, boolean makerShow) {
        int size = tracks.size();
        // The list must not be empty, since size 0 makes get(-1) throw; with three tracks, index 2
        // becomes selectedTrack.
        view.selectedTrack = (Track) tracks.get(size - 1);

        // Links marker and track both ways and marks this track as the newest.
        view.selectedTrack.setMarker(group);
        group.setObject(view.selectedTrack);
        view.selectedTrack.setNewest(true);

        // Delays of 30, 70 and 100 ms queue messages 8, 7 and 4 in that order; only message 8
        // carries the group.
        Message autoAnimateMsg = new Message();
        autoAnimateMsg.what = 8;
        autoAnimateMsg.obj = group;
        view.handler.sendMessageDelayed(autoAnimateMsg, 30L);
        view.handler.sendEmptyMessageDelayed(7, 70L);
        view.handler.sendEmptyMessageDelayed(4, 100L);

        // updateTrackInfo runs at once, before any of the delayed messages arrive.
        view.updateTrackInfo(group);
    }

    public TrackMarkerListener(TrackView view, List list) {
        this.view = view;
        tracks = null;
        tracks = list;
    }
}
