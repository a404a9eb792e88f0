package com.qihoo360.antilostwatch.manager;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.cache.CacheUtil;
import com.qihoo360.antilostwatch.dao.model.DeviceDataCache;
import com.qihoo360.antilostwatch.dao.model.User;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * Calendar data of the current watch, taken from the cached track start time: days before the
 * first recorded track hold no tracks. getData() is null while nothing is cached.
 */
public class CalendarDataLoader {

    private String data = null;
    private long trackStartTime = 0;

    public CalendarDataLoader(Context context) {
        User user = WatchApplication.getCurrentUser();
        if (user != null) {
            String cached = CacheUtil.getCachedData(user.getId(), DeviceDataCache.TRACK_START_TIME);
            // With nothing cached, data stays null and the start time stays 0, so every day counts
            // as possibly holding tracks.
            if (!TextUtils.isEmpty(cached)) {
                data = cached;
                trackStartTime = parseTime(cached);
            }
        }
    }

    /**
     * Accepts milliseconds or a yyyy-MM-dd date; anything else gives 0 (unknown).
     */
    private static long parseTime(String value) {
        try {
            // Plain digits are taken as milliseconds; a date text gives 00:00 of that day in the
            // local zone.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            try {
                return CommonUtils.parseDate(value.trim()).getTime();
            } catch (ParseException pe) {
                return 0;
            }
        }
    }

    public String getData() {
        return data;
    }

    /**
     * count is 0 for a day that ends before the track start time, and 1 (may hold tracks)
     * otherwise or when the start time is unknown.
     */
    public StatusHolder getDayData(Calendar day) {
        StatusHolder holder = new StatusHolder();
        holder.label = CommonUtils.formatDay(day.getTimeInMillis());
        Date dayEnd = CommonUtils.getDayEnd(day);
        // With tracks starting at 08:00 on day D, day D-1 (ending 23:59:59.999) gets 0 and day D
        // gets 1.
        holder.count = (trackStartTime > 0 && dayEnd.getTime() < trackStartTime) ? 0 : 1;
        return holder;
    }
}
