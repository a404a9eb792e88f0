/*
 * Keeps a stored time per phone number inside one JSON object, held as a string in SettingsStore
 * under MD5-hashed keys. recordTimestamp writes the current time, getTimestamp reads it back, and
 * clearTimestamp resets it to 0. Each call parses and rewrites the whole object.
 */
package com.qihoo360.antilostwatch.manager;

import java.util.Calendar;

import org.json.JSONObject;

public class TimestampStore {
    public static void recordTimestamp(SettingsStore setting, String phoneNo) {
        if (phoneNo != null) {
            String file = setting.getLastPointPopTime();
            JSONObject json = null;
            if (file != null && file.length() > 0) {
                try {
                    json = new JSONObject(file);
                } catch (Exception e) {
                    // do nothing
                }
            }
            // An unparsable stored value is replaced by a new object, which drops every other
            // number's entry.
            if (json == null) {
                json = new JSONObject();
            }
            String key = Md5Util.md5(phoneNo);
            try {
                // The current wall-clock time in milliseconds since the epoch.
                json.put(key, Calendar.getInstance().getTimeInMillis());
                setting.setLastPointPopTime(json.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static long getTimestamp(SettingsStore setting, String phoneNo) {
        // Stays 0 for a null number, an empty or unparsable store, or an unknown number. That is
        // the same value clearTimestamp writes.
        long timestamp = 0;
        if (phoneNo != null) {
            String file = setting.getLastPointPopTime();
            if (file != null && file.length() > 0) {
                try {
                    JSONObject json = new JSONObject(file);
                    String key = Md5Util.md5(phoneNo);
                    timestamp = json.getLong(key);
                } catch (Exception e) {
                    // do nothing
                }
            }
        }
        return timestamp;
    }

    public static void clearTimestamp(SettingsStore setting, String phoneNo) {
        if (phoneNo != null) {
            String file = setting.getLastPointPopTime();
            // Clearing does nothing when the store is empty or unparsable; it never creates a new
            // object.
            if (file != null && file.length() != 0) {
                JSONObject json;
                try {
                    json = new JSONObject(file);
                    if (null == json) {
                        return;
                    }
                } catch (Exception e) {
                    return;
                }

                String key = Md5Util.md5(phoneNo);
                try {
                    // The entry is set to 0 rather than removed, so getTimestamp reports 0 in both
                    // cases.
                    json.put(key, 0);
                    setting.setLastPointPopTime(json.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
