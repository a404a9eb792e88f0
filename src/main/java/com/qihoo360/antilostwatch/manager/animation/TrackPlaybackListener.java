/*
 * Callbacks PulseOverlay fires during track playback; onPositionChange receives the marker, the
 * index of the segment being walked and the position just drawn.
 */
package com.qihoo360.antilostwatch.manager.animation;

import com.amap.api.maps.model.LatLng;
import com.qihoo360.antilostwatch.map.MarkerGroup;

public interface TrackPlaybackListener
{
    void onPlaybackBegin();
    void onPlaybackFinish(MarkerGroup markerGroup);
    void onPositionChange(MarkerGroup markerGroup, int current, LatLng pos);
    void onPlaybackCancel(MarkerGroup markerGroup);
}
