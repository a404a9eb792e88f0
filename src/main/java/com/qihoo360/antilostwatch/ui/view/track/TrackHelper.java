package com.qihoo360.antilostwatch.ui.view.track;

import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.model.LatLng;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.Track;

/**
 * Lookups shared by the home track view.
 */
public class TrackHelper {

    /**
     * Time of the newest temporary (today's) track stored for uid, or 0 when there is none or the
     * query fails. Loads from this time on only fetch the newer points.
     */
    public static long queryLastTime(String uid) {
        long lastTime = 0;
        try {
            Track track = WatchApplication.getPreferences().getDbHelper().getTrackDao().queryBuilder()
                    .orderBy("time", false).where().eq("uid", uid).and().eq("temp", true).queryForFirst();
            if (track != null && track.getTime() != null) {
                lastTime = track.getTime().getTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastTime;
    }

    /**
     * Centres on the point, zoomed so its accuracy circle is in view.
     */
    public static CameraUpdate cameraUpdateFor(LatLng latLng, int radius) {
        return AccuracyCalculator.buildZoomUpdate(latLng, radius);
    }
}
