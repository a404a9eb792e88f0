/*
 * Starts track loads on worker threads and relays their results to observers. loadTracksOfType
 * wraps the arguments in a TrackQuery and runs a TrackFetchTask on a new thread. That task reads
 * the database through queryTracks and posts a what 0 message to this loader's handler, and
 * handleMessage then passes the TrackInfo to the TrackObservable singleton.
 */
package com.qihoo360.antilostwatch.ui.view.track;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.MyDBHelper;
import com.qihoo360.antilostwatch.manager.TrackObservable;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class TrackLoader implements Handler.Callback {
    Handler handler = null;
    Context context = null;

    public TrackLoader(Context context) {
        // Keeps the application context, so the loader does not hold an Activity. The handler uses
        // this object as its callback and the Looper of the constructing thread, which must have
        // one.
        this.context = context.getApplicationContext();
        this.handler = new Handler(this);
    }

    /**
     * Returns rows for uid with the given temp flag and a time in [startTime, endTime] inclusive,
     * oldest first. A SQLException yields null, which TrackFetchTask handles the same as an empty
     * list.
     */
    final List queryTracks(String uid, Date startTime, Date endTime, boolean temp) {
        System.currentTimeMillis();
        List tracks = null;
        try {
            tracks = this.getDbHelper().getTrackDao().queryBuilder().orderBy("time", true)
                    .where().eq("uid", uid).and().eq("temp", temp).and().between("time", startTime, endTime).query();
        } catch (SQLException e) {

        }
        return tracks;
    }

    private TrackQuery buildQuery(String uid, boolean byStay, Date startTime, Date endTime, boolean temp) {
        TrackQuery query = new TrackQuery();
        query.deviceId = uid;
        query.realtime = byStay;
        query.startTime = startTime;
        query.endTime = endTime;
        query.temp = temp;
        return query;
    }

    public void clearPending() {
    }

    /**
     * Default loads use type 2, which goes straight to the server.
     */
    public void loadTracks(String uid, boolean realtime, Date startTime, Date endTime, boolean temp) {
        loadTracksOfType(uid, realtime, startTime, endTime, temp, 2);
    }

    public void loadTracksOfType(String uid, boolean realtime, Date startTime, Date endTime, boolean temp, int type) {
        clearPending();
        TrackQuery query = buildQuery(uid, realtime, startTime, endTime, temp);
        TrackFetchTask task = new TrackFetchTask(this, query);
        task.setType(type);
        // Each call starts its own thread, so overlapping loads run concurrently and post results
        // in the order they finish.
        new Thread(task).start();
    }

    public MyDBHelper getDbHelper() {
        return WatchApplication.getPreferences().getDbHelper();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (msg.obj != null) {
                    TrackObservable.getInstance().notifyObservers(msg.obj);
                }
                break;
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }
}
