/*
 * Precomputes the radian coordinates and approximate earth radii for one latitude and longitude
 * pair, so the bearing math in GeoUtils can reuse them.
 */
package com.qihoo360.antilostwatch.ui.view.track;

class GeoPoint {
    public double lat;
    public double lng;
    public double latRad;
    public double lngRad;
    public double radiusAtLat;
    public double lngRadius;

    public GeoPoint(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
        this.latRad = this.lat * Math.PI / 180;
        this.lngRad = this.lng * Math.PI / 180;
        // Linear blend between the polar and equatorial radius by latitude: lat 90 gives 6356725,
        // lat 0 gives 6378137 and lat 45 gives 6367431.
        this.radiusAtLat = GeoUtils.polarRadius + (GeoUtils.equatorialRadius - GeoUtils.polarRadius)
                * (90 - this.lat) / 90;
        // Radius of the circle of latitude, so an east-west arc length is a longitude difference
        // in radians times this value.
        this.lngRadius = this.radiusAtLat * Math.cos(this.latRad);
    }
}
