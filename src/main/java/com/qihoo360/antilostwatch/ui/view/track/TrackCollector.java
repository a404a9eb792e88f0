/*
 * Parser listener that gathers trace points: each TracePayload event yields a Track, which is
 * appended to the list shared with TrackFetchTask.requestTraces unless its latitude or longitude
 * is exactly zero.
 */
package com.qihoo360.antilostwatch.ui.view.track;

import com.qihoo360.antilostwatch.dao.model.Track;
import com.qihoo360.antilostwatch.api.result.BaseEvent;
import com.qihoo360.antilostwatch.api.listener.EventListener;
import com.qihoo360.antilostwatch.protocol.TracePayload;

import java.util.ArrayList;

class TrackCollector implements EventListener {

    final TrackFetchTask owner;
    final ArrayList collect;

    TrackCollector(TrackFetchTask owner, ArrayList tracks) {
        this.owner = owner;
        collect = tracks;
    }

    @Override
    public void onParsed(BaseEvent event) {
        if (event instanceof TracePayload) {
            Track track = (Track) event.get(null);
            // skip points without a valid position
            if (track.getLat() == 0.0D || track.getLng() == 0.0D) {
            } else {
                // A point with either coordinate at 0.0, such as lat 0.0 and lng 116.4, never
                // reaches this add.
                collect.add(track);
            }
        }
    }
}
