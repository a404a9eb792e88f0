package com.qihoo360.antilostwatch.event;

/**
 * A device's data changed: which device, and the kind of change (the push type PushService maps
 * it from).
 */
public class DataChangeEvent {
    /**
     * Public fields defaulting to null and 0; fill both before notifying.
     */
    public String deviceId;
    public int type;
}
