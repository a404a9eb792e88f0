/*
 * One topic entry filled from JSON: the constructor registers each key in fields with a type code,
 * and get and put route those keys to typed fields, deferring any other key to the base class.
 */
package com.qihoo360.antilostwatch.ui.activity.bbs.model;

import com.qihoo360.antilostwatch.api.result.JsonResponse;

public class TopicItem extends JsonResponse {

    private String title = "";
    private int count = 0;
    private String url = "";

    public TopicItem() {
        super();
        // title and url are registered with code 1, count with code 0.
        fields.put("title", 1);
        fields.put("count", 0);
        fields.put("url", 1);
    }

    @Override
    public Object get(String key) {
        if ("title".equals(key)) {
            return title;
        } else if ("count".equals(key)) {
            return count;
        } else if ("url".equals(key)) {
            return url;
        }
        return super.get(key);
    }

    @Override
    public void put(String key, Object v) {
        if ("title".equals(key)) {
            // toString means a null value throws NullPointerException.
            title = v.toString();
        } else if ("count".equals(key)) {
            // count must arrive as an Integer; a Long or String value throws ClassCastException.
            count = (Integer) v;
        } else if ("url".equals(key)) {
            url = v.toString();
        } else {
            super.put(key, v);
        }
    }
}
