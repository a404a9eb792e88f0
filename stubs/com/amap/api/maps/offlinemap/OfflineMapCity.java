// Stand-in for the AMap SDK's com.amap.api.maps.offlinemap.OfflineMapCity: one city's offline map
// package (name, code, size in bytes) and its download state in the stand-in OfflineMapManager.
package com.amap.api.maps.offlinemap;

public class OfflineMapCity {
    private String city;
    private String code;
    private long size;
    private int state = OfflineMapManager.STATE_NONE;
    private int completeCode;

    public OfflineMapCity() {
    }

    public OfflineMapCity(String city, String code, long size) {
        this.city = city;
        this.code = code;
        this.size = size;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /** One of the OfflineMapManager STATE_ values. */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** Percent downloaded. */
    public int getcompleteCode() {
        return completeCode;
    }

    public void setCompleteCode(int completeCode) {
        this.completeCode = completeCode;
    }
}
