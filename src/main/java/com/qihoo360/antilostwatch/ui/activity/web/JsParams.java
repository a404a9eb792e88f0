/*
 * A parameter map for page requests that stores value.toString() and ignores null values, so get
 * yields a String or null.
 */
package com.qihoo360.antilostwatch.ui.activity.web;

import com.qihoo360.antilostwatch.api.result.BaseEvent;

import java.util.HashMap;

public class JsParams extends BaseEvent {

    private HashMap values = new HashMap();

    @Override
    public Object get(String key) {
        return values.get(key);
    }

    @Override
    public void put(String key, Object value) {
        if (value != null) {
            values.put(key, value.toString());
        }
    }
}
