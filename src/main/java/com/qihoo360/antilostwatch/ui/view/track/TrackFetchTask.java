/*
 * Background job that loads one device's track points for a time range and posts the outcome to
 * TrackLoader's handler. For type 4 it reads the local database first and may answer without the
 * network. Otherwise it fetches encrypted JSON from the server, parses it through TrackCollector
 * into a LocationStatus, replaces that day's stored rows, and records the sync day, m_t and
 * fixed_time. Every path ends by wrapping the type, query and result in a TrackInfo message with
 * what 0.
 */
package com.qihoo360.antilostwatch.ui.view.track;

import android.text.format.DateFormat;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.support.DatabaseConnection;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.command.TracePullRequest;
import com.qihoo360.antilostwatch.command.TraceHistoryRequest;
import com.qihoo360.antilostwatch.dao.model.Track;
import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.http.RequestExecutor;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;
import com.qihoo360.antilostwatch.protocol.LocationStatus;
import com.qihoo360.antilostwatch.protocol.TraceRegistry;
import com.qihoo360.antilostwatch.manager.CalendarDataLoader;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.SettingsStore;
import com.qihoo360.antilostwatch.manager.crypto.CryptoUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

class TrackFetchTask implements Runnable {

    /**
     * the owning loader
     */
    final TrackLoader loader;

    /**
     * the request type of the task
     */
    private int type;

    /**
     * the query to run
     */
    private TrackQuery query;

    /**
     * type starts at 0, which skips the local lookup, so callers set it with setType before the
     * task runs.
     */
    public TrackFetchTask(TrackLoader trackLoader, TrackQuery query) {
        this.loader = trackLoader;
        this.type = 0;
        this.query = query;
    }

    /**
     * Builds a time-range pull when bRealTime is set and a per-day history request otherwise, then
     * decrypts the server reply. run passes isToday as bRealTime, so today uses the range and
     * earlier days use the date. Returns null when sending or decrypting throws.
     */
    private String fetchRemoteTrace(String uid, Date startTime, Date endTime,
            boolean bRealTime, boolean bForce) {
        FormRequest request;
        String response = "";

        if (bRealTime) {
            // Request times are Unix seconds: milliseconds divided by 1000 and truncated.
            String start = startTime.getTime() / 1000 + "";
            String end = endTime.getTime() / 1000 + "";
            request = new TracePullRequest();
            request.putParam("device_id", uid);
            request.putParam("st", start);
            request.putParam("et", end);
        } else {
            String date = "";
            try {
                // Only the start date is sent, as year, month and day digits with no separators.
                // If formatting throws, an empty date is sent.
                date = DateFormat.format("yyyyMMdd", startTime).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            request = new TraceHistoryRequest();
            request.putParam("device_id", uid);
            request.putParam("date", date);
        }
        try {
            RequestExecutor executor;
            executor = new RequestExecutor();

            response = CryptoUtil.decrypt(executor.execute(request), CryptoUtil.getKey());
        } catch (Exception e) {
            e.printStackTrace();
            response = null;
        }

        return response;
    }

    /**
     * JsonParser writes status keys into result using the trace type registry while TrackCollector
     * fills tracks. After parsing returns, that list, possibly empty, is stored under "trace".
     */
    private void requestTraces(String json, LocationStatus result) {
        final ArrayList<Track> tracks = new ArrayList<Track>();
        JsonParser parser = new JsonParser();
        parser.setResult(result);
        parser.setTypes(TraceRegistry.newRegistry());
        parser.setListener(new TrackCollector(this ,tracks));
        parser.parseJson(json);
        result.put("trace", tracks);
    }

    /**
     * save tracks to database, tracks of same day and same person was deleted
     * first, then re-insert into database.
     */
    private void saveTracks(ArrayList tracks, String uid, boolean b_temp,
            Date start) throws SQLException {

        // Deletes this uid's rows from start to the end of that day before inserting. A failed
        // delete is only printed, so the inserts still go ahead.
        try {
            DeleteBuilder<Track, Integer> deleteBuilder = loader
                    .getDbHelper().getTrackDao().deleteBuilder();
            deleteBuilder.where().eq("uid", uid).and()
                    .between("time", start, endOfDay(start)).prepare();
            deleteBuilder.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }

        RuntimeExceptionDao<Track, Integer> trackDao = loader
                .getDbHelper().getTrackDao();
        DatabaseConnection conn = trackDao.getConnectionSource()
                .getReadWriteConnection();
        // Auto-commit is off during the inserts, so the rows are committed together by the single
        // commit below.
        conn.setAutoCommit(false);

        for (int i = 0; i < tracks.size(); ++i) {
            Track track = (Track) tracks.get(i);
            // Each saved track is stamped with the requested uid and temp flag, which queryTracks
            // later filters on.
            track.setUid(uid);
            track.setTemp(b_temp);
            trackDao.create(track);
        }

        trackDao.commit(conn);
        conn.setAutoCommit(true);
    }

    /**
     * Calendar fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, so dayStart is
     * today's local midnight. Returns true unless the stored day lies in [midnight, midnight +
     * 86400000 ms), where 86400000 ms is one day, so a stamp from yesterday gives true.
     */
    private boolean needsDailySync() {
        Calendar cal = Calendar.getInstance();
        cal.set(11, 0);
        cal.set(12, 0);
        cal.set(13, 0);
        cal.set(0xe, 0);
        long dayStart = cal.getTimeInMillis();
        long finishDay = SettingsStore.getInstance(this.loader.context)
                .getClientFeedbackTimeDay();
        return ((finishDay < dayStart) || (finishDay >= (dayStart + 86400000L)));
    }

    /**
     * Compares the yyyy-MM-dd strings of date and now in the default time zone. A null date gives
     * false.
     */
    private boolean isToday(Date date) {
        if (date != null) {
            String s_curDate = DateFormat.format("yyyy-MM-dd", date).toString();
            String s_nowDate = DateFormat.format("yyyy-MM-dd",
                    Calendar.getInstance()).toString();
            return s_curDate.equals(s_nowDate);
        }

        return false;
    }

    /**
     * Delegates to CommonUtils.getDayEnd for the calendar day containing date, which gives the
     * upper bound of the delete range.
     */
    private Date endOfDay(Date date) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(date.getTime());
        return CommonUtils.getDayEnd(calendar1);
    }

    /**
     * Stores today's local midnight, the same value needsDailySync computes, so later checks that
     * day return false.
     */
    private void markSyncedToday() {
        Calendar cal = Calendar.getInstance();
        cal.set(11, 0);
        cal.set(12, 0);
        cal.set(13, 0);
        cal.set(0xe, 0);
        SettingsStore.getInstance(this.loader.context)
                .setClientFeedbackTimeDay(cal.getTimeInMillis());
    }

    /**
     * The type is passed back unchanged as TrackInfo.leftMargin, and 4 enables the local-first
     * lookup.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void run() {
        LocationStatus result = new LocationStatus();
        String remoteJson = null;
        // The labelled block lets the no-data shortcut break straight to posting the result,
        // skipping the remote fetch.
        fetch:
        {
            try {
                boolean isToday = isToday(query.startTime);
                List list = null;

                if (4 == type) {
                    // The temp filter is isToday, so today's lookup reads rows stored with temp
                    // true and other days read rows with temp false.
                    list = loader.queryTracks(query.deviceId,
                            query.startTime, query.endTime, isToday);
                    System.currentTimeMillis();
                    if (list == null || list.size() == 0) {
                        list = new ArrayList();
                        CalendarDataLoader calendarDataLoader = new CalendarDataLoader(
                                loader.context);
                        // Only a past day whose calendar count is 0 is answered locally with an
                        // empty list. Today, or a day without calendar data, falls through to the
                        // server.
                        if (!isToday && calendarDataLoader.getData() != null) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(query.startTime);
                            if (calendarDataLoader.getDayData(calendar).count == 0) {
                                result.put("retcode", Integer.valueOf(0));
                                result.put("errcode", Integer.valueOf(100));
                                result.put("trace", list);
                                break fetch;
                            }
                        }
                    }
                }

                // A non-empty local list is returned as it is, with the same retcode 0 and errcode
                // 100 as the empty-day shortcut.
                if (list != null && list.size() > 0) {
                    result.put("retcode", Integer.valueOf(0));
                    result.put("errcode", Integer.valueOf(100));
                    result.put("trace", list);
                } else {
                    // Reaching here means there is no local answer: either the type is not 4, or
                    // it is 4 and nothing is stored.
                    boolean needsDailySync = needsDailySync();
                    remoteJson = fetchRemoteTrace(query.deviceId,
                            query.startTime, query.endTime, isToday,
                            needsDailySync);
                    requestTraces(remoteJson, result);
                    // The follow-up steps run only when the server reported retcode 0. Other codes
                    // are still posted as they are.
                    if (result.getInt("retcode") == 0) {
                        if (needsDailySync) {
                            markSyncedToday();
                        }

                        int m_t = result.getInt("m_t");
                        WatchApplication.getPasswordManager().setTrackT(m_t);

                        ArrayList tracks = (ArrayList) result.get("trace");
                        if (tracks != null && tracks.size() > 0) {
                            // Replaces that day's stored rows for this device with the fetched
                            // ones.
                            saveTracks(tracks, query.deviceId,
                                    query.temp, query.startTime);
                        }

                        // fixed_time arrives in seconds and is kept only for today's query, stored
                        // in milliseconds, so "1700" becomes 1700000. A malformed value is printed
                        // and ignored.
                        String fixedTime = result.getString("fixed_time");
                        if (isToday && fixedTime != null && fixedTime.length() > 0) {
                            try {
                                long fixedTimeMillis = Long
                                        .parseLong(fixedTime) * 1000;
                                AccuracyCalculator.saveFixedTime(
                                        query.deviceId, fixedTimeMillis);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, including a failed save, sets errcode -1 but leaves earlier keys
                // such as retcode in place, and the result is still posted.
                result.put("errcode", Integer.valueOf(-1));
            }
        }

        TrackInfo trackInfo = new TrackInfo();
        // leftMargin carries the request type back to observers.
        trackInfo.leftMargin = type;
        trackInfo.track = query;
        trackInfo.event = result;
        // Posting through the loader's handler means observers are notified on the thread that
        // created the TrackLoader, not on this worker thread.
        loader.handler.obtainMessage(0, trackInfo)
                .sendToTarget();
    }

}
