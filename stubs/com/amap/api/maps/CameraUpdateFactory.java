// Stand-in for the AMap SDK's com.amap.api.maps.CameraUpdateFactory: builds camera changes
// (centre, zoom, fit to bounds) for the stand-in map.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate changeLatLng(final LatLng target) {
        return new CameraUpdate() {
            CameraPosition apply(CameraPosition current, int width, int height) {
                return new CameraPosition(target, current.zoom, current.tilt, current.bearing);
            }
        };
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            CameraPosition apply(CameraPosition current, int width, int height) {
                LatLng target = position.target != null ? position.target : current.target;
                return new CameraPosition(target, AMap.clampZoom(position.zoom), position.tilt,
                        position.bearing);
            }
        };
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate() {
            CameraPosition apply(CameraPosition current, int width, int height) {
                return new CameraPosition(target, AMap.clampZoom(zoom), current.tilt,
                        current.bearing);
            }
        };
    }

    public static CameraUpdate zoomIn() {
        return zoomBy(1f);
    }

    public static CameraUpdate zoomOut() {
        return zoomBy(-1f);
    }

    private static CameraUpdate zoomBy(final float amount) {
        return new CameraUpdate() {
            CameraPosition apply(CameraPosition current, int width, int height) {
                return new CameraPosition(current.target, AMap.clampZoom(current.zoom + amount),
                        current.tilt, current.bearing);
            }
        };
    }

    /**
     * Centres the bounds and picks the largest zoom at which they fit inside the map view less
     * padding pixels on each side.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            CameraPosition apply(CameraPosition current, int width, int height) {
                double west = Projection.mercatorX(bounds.southwest.longitude);
                double east = Projection.mercatorX(bounds.northeast.longitude);
                double north = Projection.mercatorY(bounds.northeast.latitude);
                double south = Projection.mercatorY(bounds.southwest.latitude);
                LatLng center = new LatLng(Projection.latitudeOf((north + south) / 2),
                        Projection.longitudeOf((west + east) / 2));
                double spanX = (east - west) * 256.0;
                double spanY = (south - north) * 256.0;
                double roomX = Math.max(1, width - 2 * padding);
                double roomY = Math.max(1, height - 2 * padding);
                double scale = Double.POSITIVE_INFINITY;
                if (spanX > 0) {
                    scale = Math.min(scale, roomX / spanX);
                }
                if (spanY > 0) {
                    scale = Math.min(scale, roomY / spanY);
                }
                float zoom = Double.isInfinite(scale) ? AMap.MAX_ZOOM
                        : (float) (Math.log(scale) / Math.log(2));
                return new CameraPosition(center, AMap.clampZoom(zoom), current.tilt,
                        current.bearing);
            }
        };
    }
}
