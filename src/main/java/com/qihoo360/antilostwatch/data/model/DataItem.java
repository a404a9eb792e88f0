package com.qihoo360.antilostwatch.data.model;

import com.qihoo360.antilostwatch.api.result.BaseValueMap;

import java.util.HashMap;

/**
 * A value map that JsonParser fills: fieldTypes (the parser's type codes, the same map as
 * fields) names the keys to read, and get/put go through getValue/setValue.
 */
public abstract class DataItem extends BaseValueMap {
    /**
     * The same map object as fields, not a copy, so a key added here is one the parser reads.
     */
    protected HashMap fieldTypes = fields;

    public Object getValue(String key) {
        return null;
    }

    public void setValue(String key, Object value) {
    }

    @Override
    public Object get(String key) {
        // Values come from getValue, not from the map; a key no subclass handles reads as null.
        return getValue(key);
    }

    @Override
    public void put(String key, Object value) {
        // A write for a key setValue does not handle is dropped.
        setValue(key, value);
    }

    public String getStringValue(String name) {
        return getString(name);
    }

    public String getString(String name, String def) {
        return optString(name, def);
    }

    public int getInt(String name, int def) {
        return optInt(name, def);
    }

    public long getLong(String name, long def) {
        return optLong(name, def);
    }

    public double getDouble(String name, double def) {
        return optDouble(name, def);
    }
}
