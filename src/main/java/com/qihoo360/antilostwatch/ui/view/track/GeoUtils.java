/*
 * Static geodesy helpers for the track map: a compass bearing between two coordinates, an
 * adjustment of a value by the log2 ratio of a visible map distance to a wanted one, and a
 * westward longitude offset by metres. Bearings go through GeoPoint for radians and
 * latitude-dependent radii, while the other two work directly on AMap types.
 */
package com.qihoo360.antilostwatch.ui.view.track;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.VisibleRegion;

public class GeoUtils {

    static double equatorialRadius = 6378137.0;
    static double polarRadius = 6356725.0;

    private static double toRadians(double angdeg) {
        return angdeg * Math.PI / 180;
    }

    public static double bearingBetween(double latitude1, double longitude1,
            double latitude2, double longitude2) {
        return computeBearing(new GeoPoint(latitude1, longitude1),
                new GeoPoint(latitude2, longitude2));
    }

    /**
     * Returns degrees clockwise from north, from 0 up to 360: atan gives a first-quadrant angle
     * and the signs of the deltas pick the quadrant. From lat 0, lng 0 to lat -1, lng 1 the base
     * is 45, and the first branch turns it into 135.
     */
    private static double computeBearing(GeoPoint master, GeoPoint slave) {
        // When both points share a latitude the divisor is zero, atan gets infinity and the
        // result is 90 before the quadrant adjustment.
        double curBearing = Math.atan(Math.abs((slave.lngRad - master.lngRad)
                        * master.lngRadius
                        / ((slave.latRad - master.latRad) * master.radiusAtLat)))
                * 180 / Math.PI;
        double deltaX = slave.lng - master.lng;
        double deltaY = slave.lat - master.lat;

        if (deltaX > 0 && deltaY <= 0) {
            curBearing = (90 - curBearing) + 90;
        } else if (deltaX <= 0 && deltaY < 0) {
            curBearing += 180;
        } else if (deltaX < 0 && deltaY >= 0) {
            curBearing = (90 - curBearing) + 270;
        }

        return curBearing;
    }

    /**
     * Measures the metres along the visible left edge and shifts the input by log2 of the ratio
     * between that and the wanted metres. With 1000 visible and 4000 wanted, the ratio is 4 and
     * the input drops by 2. A null region or non-positive metres returns the input unchanged.
     */
    public static float adjustZoomScale(VisibleRegion region, float latSpanY,
            float meters) {
        if (region == null || meters <= 0)
            return latSpanY;

        float visibleMeters = AMapUtils.calculateLineDistance(region.farLeft,
                region.nearLeft);
        double scaleIndex = Math.max(visibleMeters, meters)
                / Math.min(visibleMeters, meters);
        float zoomFactor = (float) log2(scaleIndex);
        if (meters > visibleMeters) {
            latSpanY -= zoomFactor;
        } else if (meters < visibleMeters) {
            latSpanY += zoomFactor;
        } else {
            // Equal distances give a ratio of 1, so zoomFactor is 0 and the result is 0.
            latSpanY = zoomFactor;
        }

        return latSpanY;
    }

    public static LatLng offsetPoint(LatLng point, double distance) {
        double latitude = point.latitude;
        double longitude = point.longitude;
        double radLat1 = toRadians(latitude);
        double radLat2 = toRadians(latitude);
        // Both latitudes are the same, so a is zero and alpha reduces to
        // 2·asin(sin(d/2R)/cos(lat)), the longitude span of d metres along this parallel.
        double a = radLat1 - radLat2;
        // 1.2756274E07 is twice the equatorial radius
        double alpha = Math.asin(Math.sqrt((Math.pow(Math.sin(distance
                / 1.2756274E07), 2)
                - Math.pow(Math.sin(a / 2), 2))
                / (Math.cos(radLat1) * Math.cos(radLat2)))) * 2;
        double radLon2 = toRadians(longitude) - alpha;
        // 57.2957... is degrees per radian. At the equator, 111319.5 m gives alpha of about
        // 0.01745 rad, which moves the point one degree west.
        longitude = radLon2 * 57.29577951308232;

        return new LatLng(latitude, longitude);
    }

    /**
     * Change of base, so log2 of 4 is 2.
     */
    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }

}
