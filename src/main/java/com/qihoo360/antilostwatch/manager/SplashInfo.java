/*
 * Holds a splash page's id, show count and show time, and converts them to and from a flat JSON
 * object with keys id, count and showTime.
 */
package com.qihoo360.antilostwatch.manager;

import org.json.JSONObject;

public class SplashInfo {
    /**
     * Stays -1 until fromJson reads an id.
     */
    public int id = -1;
    public int count;
    public long showTime;

    public String toJson() {
        JSONObject root = new JSONObject();
        try {
            root.put("id", id);
            root.put("count", count);
            root.put("showTime", showTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return root.toString();
    }

    /**
     * On malformed JSON or a missing key, fields read before the failure keep their new values and
     * the rest keep their old ones.
     */
    public void fromJson(String json) {
        try {
            JSONObject root = new JSONObject(json);
            id = root.getInt("id");
            count = root.getInt("count");
            showTime = root.getLong("showTime");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
