// Stand-in for the AMap search SDK's com.amap.api.services.geocoder.RegeocodeRoad: a road near a
// reverse-geocoded point.
package com.amap.api.services.geocoder;

public class RegeocodeRoad {
    private String name;

    public RegeocodeRoad() {
    }

    public RegeocodeRoad(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
