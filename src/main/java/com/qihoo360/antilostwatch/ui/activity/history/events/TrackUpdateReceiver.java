/*
 * Applies a broadcast track update to the fragment's loaded list. The track whose time in
 * milliseconds equals the "time" extra takes the broadcast coordinates, address and POI. If that
 * track has a marker, the marker moves and the whole list is redrawn.
 */
package com.qihoo360.antilostwatch.ui.activity.history.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amap.api.maps.model.LatLng;
import com.qihoo360.antilostwatch.dao.model.Track;
import com.qihoo360.antilostwatch.map.MarkerGroup;

class TrackUpdateReceiver extends BroadcastReceiver {
    final HistoryTrackFragment fragment;

    TrackUpdateReceiver(HistoryTrackFragment fragment) {
        this.fragment = fragment;
    }

    public void onReceive(Context context, Intent intent) {
        // Nothing is updated before the list is loaded.
        if (this.fragment.trackList == null)
            return;

        long time = intent.getLongExtra("time", 0L);
        for (int i = 0; i < this.fragment.trackList.size(); i++) {
            Track track = (Track) this.fragment.trackList.get(i);
            // Only the first matching track changes before the method returns, and without a match
            // nothing happens. A missing "time" extra defaults to 0.
            if (track.getTime().getTime() == time) {
                double lat = intent.getDoubleExtra("lat", 0.0D);
                double lng = intent.getDoubleExtra("lng", 0.0D);
                String address = intent.getStringExtra("address");
                String poi = intent.getStringExtra("poi");
                track.setLat(lat);
                track.setLng(lng);
                track.setAddress(address);
                track.setPoi(poi);

                MarkerGroup marker = track.getMarker();
                if (marker != null) {
                    marker.setPosition(new LatLng(lat, lng));
                    this.fragment
                            .showTracks(this.fragment.trackList);
                }
                return;
            }
        }
    }
}
