// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocation (the old
// LocationManagerProxy-era API, not on Maven Central): an android.location.Location plus the
// address fields the SDK adds and the fix's error (code 0 = good fix).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private String poiName;
    private String city;
    private String road;
    private AMapLocException exception = new AMapLocException();

    public AMapLocation(String provider) {
        super(provider);
    }

    /** A copy of a platform fix. */
    public AMapLocation(Location location) {
        super(location);
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getRoad() {
        return road;
    }

    public void setRoad(String road) {
        this.road = road;
    }

    public AMapLocException getAMapException() {
        return exception;
    }

    public void setAMapException(AMapLocException exception) {
        this.exception = exception;
    }
}
