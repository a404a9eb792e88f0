/*
 * Draws the trail of an animated track playback on the fragment's map, then brings back the full
 * track view when playback ends. When the playback moves to a new index, a fixed segment is drawn
 * from the previous point and a marker is placed on the current point. Updates within one index
 * stretch a single live polyline to the moving position. Finish or cancel clear the trail and post
 * a delayed message to the player's own handler, whose callback redraws the whole track list once.
 */
package com.qihoo360.antilostwatch.ui.activity.history.events;

import android.os.Handler;
import android.os.Message;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.qihoo360.antilostwatch.dao.model.Track;
import com.qihoo360.antilostwatch.manager.CallbackHandler;
import com.qihoo360.antilostwatch.manager.animation.TrackPlaybackListener;
import com.qihoo360.antilostwatch.map.MarkerGroup;

import java.util.ArrayList;
import java.util.List;

class HistoryTrackPlayer implements Handler.Callback, TrackPlaybackListener {
    final HistoryTrackFragment fragment;
    private final int mode;
    private List markers;
    private ArrayList points;
    private Polyline polyline;
    /**
     * Last index seen by onPositionChange; -1 until the first position update.
     */
    private int currentIndex;
    private boolean canReuseMarkers;
    private CallbackHandler handler;

    public HistoryTrackPlayer(HistoryTrackFragment fragment) {
        this.fragment = fragment;
        this.mode = 0;
        this.markers = new ArrayList();
        this.points = new ArrayList();
        this.polyline = null;
        this.currentIndex = -1;
        this.canReuseMarkers = false;
        this.handler = null;

        this.canReuseMarkers = fragment.config.isMapLine();
        this.handler = new CallbackHandler();
    }

    private void addSegment(LatLng from, LatLng to) {
        ArrayList list = new ArrayList<>();
        list.add(from);
        list.add(to);
        Polyline polyline = fragment.drawTrackLine(list);
        this.markers.add(polyline);
    }

    /**
     * Creates the live polyline once, then reuses it by swapping its points and showing it again.
     */
    private void drawPath(ArrayList list) {
        if (this.polyline == null) {
            this.polyline = fragment.drawTrackLine(list);
        } else {
            this.polyline.setPoints(list);
            this.polyline.setVisible(true);
        }
    }

    private void reset() {
        this.currentIndex = -1;
        this.points.clear();
        fragment.removePolylines(this.markers);
        if (this.polyline != null) {
            this.polyline.setVisible(false);
            this.polyline.remove();
            this.polyline = null;
        }
    }

    /**
     * Removing message 0 first keeps at most one redraw queued; the callback is set again because
     * onPlaybackBegin and handleMessage both clear it.
     */
    private void restartPlayback(MarkerGroup markerGroup) {
        this.handler.removeMessages(0);
        fragment.releaseMarker(markerGroup);
        reset();
        fragment.clearTrackView();
        this.handler.setCallback(this);
        this.handler.sendEmptyMessageDelayed(0, 100L);
    }

    @Override
    public void onPlaybackBegin() {
        // Detaching the callback stops a redraw posted by an earlier finish or cancel from running
        // during this playback.
        this.handler.removeMessages(0);
        this.handler.clearCallback();
        reset();
        fragment.clearTrackView();
    }

    @Override
    public void onPlaybackFinish(MarkerGroup markerGroup) {
        restartPlayback(markerGroup);
    }

    @Override
    public void onPlaybackCancel(MarkerGroup markerGroup) {
        restartPlayback(markerGroup);
    }

    @Override
    public void onPositionChange(MarkerGroup markerGroup, int index, LatLng lng) {
        // A new index adds a step: moving to index 3 draws a fixed segment from point 2 to point 3
        // and a marker on point 3.
        if (this.currentIndex != index) {
            this.currentIndex = index;
            Track track;
            if (this.currentIndex >= 1) {
                track = (Track) fragment.trackList.get(this.currentIndex - 1);
            } else {
                track = null;
            }
            Track track1 = (Track) fragment.trackList.get(this.currentIndex);
            // The next point is read for the icon choice, so index must stay below the last list
            // position.
            Track track2 = (Track) fragment.trackList.get(this.currentIndex + 1);
            LatLng lng1 = new LatLng(track1.getLat(), track1.getLng());

            if (track != null) {
                addSegment(new LatLng(track.getLat(), track.getLng()), lng1);
                if (this.polyline != null) {
                    this.polyline.setVisible(false);
                }
            }
            MarkerOptions markerOptions = track1.getMarkerOptions();
            // Stored options are reused only when present and reuse is on; otherwise the icon
            // comes from the previous, current and next points.
            if (markerOptions == null || !this.canReuseMarkers) {
                BitmapDescriptor descriptor = fragment.resolveMarkerIcon(track, track1, track2);
                markerOptions = fragment.createMarkerOptionsWithTitle(track1, descriptor, lng1, null);
            }
            MarkerGroup group = new MarkerGroup(fragment.map.addMarker(markerOptions));
            // An angle of -1 skips rotation; an angle of 90 rotates the marker by 270.
            if (track1.isRotate && track1.angle != -1) {
                group.setRotateAngle((float) (360 - track1.angle));
            }
            fragment.removeTrackMarker(track1);
            track1.setMarker(group);
            group.setObject(track1);
            markerGroup.bringAllToTop();
        } else {
            // Same index: the live polyline runs from the current point to lng.
            this.points.clear();
            Track track = (Track) fragment.trackList.get(this.currentIndex);
            LatLng lng1 = new LatLng(track.getLat(), track.getLng());
            this.points.add(lng1);
            this.points.add(lng);
            drawPath(this.points);
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // After the full list is redrawn the callback is detached, so later messages do nothing.
        switch (message.what) {
            case 0:
                fragment.showTracks(fragment.trackList);
                this.handler.clearCallback();
                break;
            default:
                break;
        }
        return false;
    }
}
