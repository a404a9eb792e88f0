// Part of the stand-in for the AMap SDK's map objects: the map that holds markers, circles and
// polylines; the overlays call it back when they are removed or change their stacking. Not an
// SDK type; it links the model classes to com.amap.api.maps.AMap.
package com.amap.api.maps.model;

public interface OverlayOwner {
    void removeOverlay(Object overlay);

    void bringToTop(Marker marker);

    void showInfoWindow(Marker marker);

    void hideInfoWindow(Marker marker);
}
