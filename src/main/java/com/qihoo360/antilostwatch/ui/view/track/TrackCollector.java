package com.qihoo360.antilostwatch.ui.view.track;

import com.qihoo360.antilostwatch.dao.model.Track;
import com.qihoo360.antilostwatch.parser.event.BaseEvent;
import com.qihoo360.antilostwatch.parser.handler.EventListener;
import com.qihoo360.antilostwatch.protocol.json.TrackEvent;

import java.util.ArrayList;

/**
 * Collects parsed TrackEvents into the shared list, dropping points whose latitude or longitude is
 * exactly 0.
 */
class TrackCollector implements EventListener {

    final TrackFetchTask owner;
    final ArrayList collect;

    TrackCollector(TrackFetchTask owner, ArrayList tracks) {
        this.owner = owner;
        collect = tracks;
    }

    @Override
    public void onEvent(BaseEvent event) {
        if (event instanceof TrackEvent) {
            Track track = (Track) event.getData(null);
            // skip points without a valid position
            if (track.getLat() == 0.0D || track.getLng() == 0.0D) {
            } else {
                collect.add(track);
            }
        }
    }
}
