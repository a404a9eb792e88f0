/*
 * Tracks for each device a SplashRecord saying whether its step-log dates include the current day.
 * Records are kept in a static in-memory map backed by a cached JSON entry for each device id.
 * requestSplash fetches the step log again unless today's record exists and is marked shown.
 * SplashRequestCallback then parses the reply, calls saveRecord and notifies the listener.
 * loadRecord reads from memory first, then from the cache, filling the map as it goes.
 */
package com.qihoo360.antilostwatch.manager;

import android.text.format.DateFormat;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.command.StepLogRequest;
import com.qihoo360.antilostwatch.dao.cache.CacheUtil;
import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.http.RequestThread;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

public class SplashRecordStore {
    /**
     * Raw map from device id to SplashRecord, shared by all callers; after clearAll, loadRecord
     * reads the cache again.
     */
    public static HashMap splashRecords = new HashMap();

    public static void requestSplash(String deviceId, SplashListener listener) {
        SettingsStore prefs = SettingsStore.getInstance(WatchApplication.appContext);
        // Local date as yyyy-MM-dd text, compared with the stored updateTime as plain text.
        String updateTime = DateFormat.format("yyyy-MM-dd", Calendar.getInstance()).toString();
        SplashRecord record = loadRecord(prefs, deviceId);
        // A request is skipped only when a record exists, its updateTime equals today, and shown
        // is true.
        if (record == null || !updateTime.equals(record.updateTime) || !record.shown) {
            try {
                SplashRequestCallback callback = new SplashRequestCallback(updateTime, prefs, deviceId, listener);
                FormRequest request = new StepLogRequest();
                request.putParam("device_id", deviceId);
                RequestThread thread = new RequestThread();
                thread.setListener(callback);
                thread.startRequest(request);
            } catch (Exception e) {
            }
        }
    }

    public static void clearAll() {
        if (splashRecords != null) {
            splashRecords.clear();
        }
    }

    public static String getLogDate(SettingsStore prefs, String deviceId) {
        String logDate = null;
        String json = CacheUtil.getCachedData(deviceId, 3);
        // Returns null when nothing is cached, the JSON fails to parse, or the device key or
        // log_date is missing.
        if (json != null && json.length() > 0) {
            try {
                JSONObject root = new JSONObject(json);
                JSONObject object = root.getJSONObject(deviceId);
                logDate = object.optString("log_date", null);
            } catch (Exception e) {

            }
        }
        return logDate;
    }

    public static void saveRecord(SettingsStore prefs, String deviceId, SplashRecord record) {
        try {
            JSONObject root = null;
            try {
                String cached = CacheUtil.getCachedData(deviceId, 3);
                // Extends the cached object if it parses; a missing or corrupt entry makes it
                // start empty.
                root = new JSONObject(cached);
            } catch (Exception e) {
                root = new JSONObject();
            }
            // shown is not written; loadRecord recomputes it from the two dates.
            JSONObject object = new JSONObject();
            object.put("update_time", record.updateTime);
            object.put("log_date", record.logDate);
            root.put(deviceId, object);
            CacheUtil.saveCachedData(root.toString(), deviceId, 3);
            // The memory map is updated only after the cache write succeeds.
            splashRecords.put(deviceId, record);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static SplashRecord loadRecord(SettingsStore prefs, String deviceId) {
        SplashRecord record = (SplashRecord) splashRecords.get(deviceId);
        if (record == null) {
            String json = CacheUtil.getCachedData(deviceId, 3);
            if (json != null && json.length() > 0) {
                try {
                    // The record is created before parsing, so on a failure it comes back partly
                    // filled and is not put in the map.
                    record = new SplashRecord();
                    JSONObject root = new JSONObject(json);
                    JSONObject object = root.getJSONObject(deviceId);
                    record.updateTime = object.optString("update_time", null);
                    record.logDate = object.optString("log_date", null);
                    // shown is true when logDate contains updateTime as text. A missing logDate
                    // throws here and is caught.
                    record.shown = !record.logDate.contains(record.updateTime) ? false : true;
                    splashRecords.put(deviceId, record);
                } catch (Exception e) {
                }
            }
        }
        return record;
    }
}
