package com.qihoo360.antilostwatch.ui.view.track;

import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.Track;
import com.qihoo360.antilostwatch.manager.SettingsStore;
import com.qihoo360.antilostwatch.ui.view.TrackView;

/**
 * Accuracy circle of a location point and the camera that shows it.
 */
public class AccuracyCalculator {

    /**
     * Metres per screen dp at zoom 0 on the equator (256 dp tiles).
     */
    private static final double METERS_PER_DP_ZOOM0 = 156543.03392;

    /**
     * The circle's diameter takes about a quarter of a 360 dp wide screen.
     */
    private static final double CIRCLE_SPAN_DP = 360 / 4;

    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 18f;

    /**
     * The accuracy circle's radius in metres: the home map's rule (TrackView.getSafeZoneRadius).
     */
    public static int getAccuracyRadius(Track track) {
        return TrackView.getSafeZoneRadius(track);
    }

    /**
     * Centres on the point with the zoom at which a circle of the radius fills about a quarter of
     * the screen width; e.g. 30 m gives about zoom 18, 300 m about 14.5. A radius of 0 or less is
     * treated as 300 m.
     */
    public static CameraUpdate buildZoomUpdate(LatLng latLng, int radius) {
        double r = radius <= 0 ? 300 : radius;
        // Metres each dp must cover for the diameter to span CIRCLE_SPAN_DP; e.g. 300 m gives 600
        // / 90 = 6.67 m per dp.
        double metersPerDp = 2 * r / CIRCLE_SPAN_DP;
        // Zoom is log2 of the zoom-0 scale, scaled by cos(latitude), over the wanted scale; e.g.
        // 6.67 m per dp on the equator gives log2(23481), about 14.5.
        double zoom = Math.log(METERS_PER_DP_ZOOM0 * Math.cos(Math.toRadians(latLng.latitude)) / metersPerDp)
                / Math.log(2);
        // Kept within 3 to 18, so a tiny radius zooms in no further than 18 and a huge one out no
        // further than 3.
        float clampedZoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        return CameraUpdateFactory.newLatLngZoom(latLng, clampedZoom);
    }

    public static CameraUpdate createCameraUpdate(LatLng latLng, int accuracy) {
        return buildZoomUpdate(latLng, accuracy);
    }

    /**
     * Keeps the server's fixed_time (milliseconds) of a device's newest corrected point.
     */
    public static void saveFixedTime(String deviceId, long fixedTimeMillis) {
        // One key per device, so each watch keeps its own time; the value is stored as text.
        SettingsStore.getInstance(WatchApplication.appContext).putString("fixed_time_" + deviceId,
                String.valueOf(fixedTimeMillis));
    }
}
