package com.qihoo360.antilostwatch.manager;

import com.qihoo360.antilostwatch.dao.model.User;

/**
 * One alarm to show in the alarm dialog: an SOS (msgType 17) or a lost Bluetooth link (type 5),
 * with the place it happened. CommonUtils.submitEvent turns it into the dialog's extras.
 */
public class PaymentEvent {

    public final User user;
    /**
     * 17 for an SOS. A lost Bluetooth link is told by type 5 instead.
     */
    public final int msgType;
    public final int deviceType;
    public final int id;
    public final String time;
    public final boolean online;
    public final String address;
    public final double lat;
    public final double lng;
    public final double radius;
    public final boolean isGps;
    public final int type;
    public final boolean inSafeZone;

    /**
     * All fields are final and set only here, so an event cannot change after it is built.
     */
    public PaymentEvent(User user, int msgType, int deviceType, int id, String time, boolean online,
                        String address, double lat, double lng, double radius, boolean isGps,
                        int type, boolean inSafeZone) {
        this.user = user;
        this.msgType = msgType;
        this.deviceType = deviceType;
        this.id = id;
        this.time = time;
        this.online = online;
        this.address = address;
        this.lat = lat;
        this.lng = lng;
        this.radius = radius;
        this.isGps = isGps;
        this.type = type;
        this.inSafeZone = inSafeZone;
    }
}
