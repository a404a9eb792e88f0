/*
 * Holds one stored location point of a device: coordinates, time, address, step, calorie and state
 * data. It also carries in-memory fields the map layer attaches while drawing, such as the marker,
 * polyline and their options. Only fields annotated with @DatabaseField reach the track table; the
 * rest are lost when a point is reloaded. equals matches time and exact coordinates, while compare
 * prefers etime and uses the tolerance of CommonUtils.isDoubleEqual.
 */
package com.qihoo360.antilostwatch.dao.model;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qihoo360.antilostwatch.map.MarkerGroup;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.DeviceTypeHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@DatabaseTable(tableName = "track")
public class Track implements Cloneable {

    /**
     * Flag passed together with device_state to DeviceTypeHelper.hasFlag in isCharging.
     */
    public static final int CHARGING = 8;


    @DatabaseField
    private String address;

    @DatabaseField
    private int b_r;

    @DatabaseField
    private int by_app;

    @DatabaseField
    private double cal;

    /**
     * Public and unannotated, so cid and the other public fields below live in memory only and
     * callers write them directly without setters.
     */
    public int cid;

    public List cidlist;

    @DatabaseField
    private String city;

    @DatabaseField
    private int device_state;

    @DatabaseField
    private double dist;

    /**
     * Optional end time. When it is set, compare uses it instead of time and toString appends it
     * after a '$'. getFloatEndTime needs it to be non-null.
     */
    public Date etime;

    @DatabaseField
    private int gc;

    /**
     * Assigned by the database on insert, so a fresh Track has id 0 until it is created.
     */
    @DatabaseField(generatedId = true)
    private int id;

    public int intoCount;

    private boolean isDottedLine;

    @DatabaseField
    private int is_sz;

    @DatabaseField
    private double lat;

    @DatabaseField
    private double lng;

    /**
     * Map objects attached while drawing. clone copies these references, so a clone shares the
     * same marker and polyline.
     */
    private com.qihoo360.antilostwatch.map.MarkerGroup marker;

    @DatabaseField
    private String poi;

    private com.amap.api.maps.model.Polyline polyline;

    public boolean publicNode;

    @DatabaseField
    private int radius;

    @DatabaseField
    private int seq;

    @DatabaseField
    private double speed;

    @DatabaseField
    private int state;

    @DatabaseField
    private int step;

    @DatabaseField
    private String sz_label;

    //是否为临时数据
    @DatabaseField
    private boolean temp;

    @DatabaseField
    private Date time;

    @DatabaseField
    private int type;

    @DatabaseField(canBeNull = true)
    private String uid;

    public int weight;

    public int angle = -1;

    public boolean isRotate = false;

    private PolylineOptions polylineOptions = null;
    private MarkerOptions mMarkerOptions = null;

    private boolean newest = false;

    /**
     * Picks the timestamp used by compare: etime if present, otherwise time.
     */
    private Date getCompareTime() {
        return etime != null ? etime : time;
    }

    /**
     * Makes a shallow copy via Object.clone, so Date, List and map references are shared with the
     * original. Mutating the clone's time Date therefore changes the original too. Returns null if
     * super.clone throws.
     */
    public Track clone() {
        Track t = null;
        try {
            t = (Track)super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * Matches the other track by the exact millisecond of its compare time and by coordinates
     * within CommonUtils.isDoubleEqual. A null argument gives false, but both tracks need time or
     * etime set.
     */
    public boolean compare(Track t) {
        return t != null
                && t.getCompareTime().getTime() == getCompareTime().getTime()
                && CommonUtils.isDoubleEqual(t.lat, lat)
                && CommonUtils.isDoubleEqual(t.lng, lng);
    }

    /**
     * Stricter than compare: it uses time even when etime is set, and Double.compare on
     * coordinates, so 0.0 and -0.0 differ. Both tracks need a non-null time.
     */
    public boolean equals(Object other) {
        if (other instanceof Track) {
            Track t = (Track)other;
            return t.time.getTime() == time.getTime() && Double.compare(t.lat, lat) == 0
                    && Double.compare(t.lng, lng) == 0;
        }
        return false;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Values of 95 and above read as 100, so 95 gives 100 and 94 gives 94; the stored value is not
     * changed.
     */
    public int getB_r() {
        return b_r >= 95 ? 100 : b_r;
    }

    public int getByApp() {
        return by_app;
    }

    /**
     * Returns the stored value divided by 1000, so 2500 reads as 2.5; setCal takes the unscaled
     * value.
     */
    public double getCal() {
        return cal / 1000.0;
    }

    public String getCity() {
        return city;
    }

    public int getDeviceState() {
        return device_state;
    }

    public double getDist() {
        return dist;
    }

    /**
     * Encodes hour and minutes as hour.minutes in the default time zone, not as a fraction of an
     * hour: 9:05 gives 9.05 and 23:59 gives 23.59.
     */
    public float getFloatEndTime() {
        int hour = etime.getHours();
        int min = etime.getMinutes();
        return Float.valueOf(String.format("%d.%02d", hour, min));
    }

    /**
     * Same encoding as getFloatEndTime, applied to time, which must be non-null.
     */
    public float getFloatTime() {
        int hour = time.getHours();
        int min = time.getMinutes();
        return Float.valueOf(String.format("%d.%02d", hour, min));
    }

    public int getGc() {
        return gc;
    }

    public int getId() {
        return id;
    }

    public int getIs_sz() {
        return is_sz;
    }

    public double getLat() {
        return lat;
    }

    /**
     * Builds a new LatLng from the stored coordinates on each call.
     */
    public LatLng getLatLng() {
        return new LatLng(lat, lng);
    }

    public double getLng() {
        return lng;
    }

    public MarkerGroup getMarker() {
        return marker;
    }

    public MarkerOptions getMarkerOptions() {
        return mMarkerOptions;
    }

    public String getPoi() {
        return poi;
    }

    public Polyline getPolyline() {
        return polyline;
    }

    public PolylineOptions getPolylineOptions() {
        return polylineOptions;
    }

    public int getRadius() {
        return radius;
    }

    public int getSeq() {
        return seq;
    }

    public double getSpeed() {
        return speed;
    }

    public int getState() {
        return state;
    }

    public int getStep() {
        return step;
    }

    public String getSz_label() {
        return sz_label;
    }

    public Date getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    /**
     * A device_state of 0 returns false without consulting the flag helper; otherwise the CHARGING
     * flag decides.
     */
    public boolean isCharging() {
        return this.device_state == 0 ? false : DeviceTypeHelper.hasFlag(this.device_state,
                CHARGING);
    }

    public boolean isDottedLine() {
        return isDottedLine;
    }

    public boolean isNewest() {
        return newest;
    }

    /**
     * Only state codes 0 and 4 count as safe.
     */
    public boolean isSafe() {
        return getState() == 0 || getState() == 4;
    }

    public boolean isTemp() {
        return temp;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setB_r(int b_r) {
        this.b_r = b_r;
    }

    public void setByApp(int by_app) {
        this.by_app = by_app;
    }

    public void setCal(double cal) {
        this.cal = cal;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDeviceState(int device_state) {
        this.device_state = device_state;
    }

    public void setDist(double dist) {
        this.dist = dist;
    }

    public void setDottedLine(boolean isDottedLine) {
        this.isDottedLine = isDottedLine;
    }

    public void setGc(int gc) {
        this.gc = gc;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_sz(int is_sz) {
        this.is_sz = is_sz;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setMarker(MarkerGroup marker) {
        this.marker = marker;
    }

    public void setMarkerOptions(MarkerOptions markerOptions) {
        mMarkerOptions = markerOptions;
    }

    public void setNewest(boolean newest) {
        this.newest = newest;
    }

    public void setPoi(String poi) {
        this.poi = poi;
    }

    public void setPolyline(Polyline polyline) {
        this.polyline = polyline;
    }

    public void setPolylineOptions(PolylineOptions polylineOptions) {
        this.polylineOptions = polylineOptions;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setSz_label(String sz_label) {
        this.sz_label = sz_label;
    }

    public void setTemp(boolean temp) {
        this.temp = temp;
    }

    /**
     * Parses the yyyy-MM-dd HH:mm:ss pattern in the default time zone. On a null or malformed
     * string the exception is printed and time keeps its previous value. A formatter is built per
     * call because SimpleDateFormat is not thread-safe.
     */
    public void setTime(String timestr) {
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            this.time = df.parse(timestr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Needs a non-null time. Each cidlist entry is followed by a comma, so [1, 2] gives "1,2,",
     * and etime, when set, is appended after a '$'. The output ends with CR LF.
     */
    public String toString() {
        String cids = "";
        for (int i = 0; cidlist != null && i < cidlist.size(); i++) {
            cids += cidlist.get(i) + ",";
        }
        String timestr = CommonUtils.formatTime(time.getTime());
        if (etime != null) {
            timestr = timestr + "$" + CommonUtils.formatTime(etime.getTime());
        }
        return String.format(
                "uid=%s,lat=%.6f, lng=%.6f, radius=%d, cid=%d, weight=%d, %s, %s, %s, is_sz = %d, sz_label=%s, speed=%f \r\n",
                uid, lat, lng, radius, cid, weight,
                timestr,
                cids, address, is_sz, sz_label, speed);
    }

}
