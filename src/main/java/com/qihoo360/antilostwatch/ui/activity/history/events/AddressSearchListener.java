/*
 * Writes reverse-geocoding results into one Track and saves successful ones through the track DAO.
 * The fragment's info panel is redrawn only when the looked-up point still matches the fragment's
 * current track. A late reply for a track the user has left still updates the data but not the
 * display.
 */
package com.qihoo360.antilostwatch.ui.activity.history.events;

import com.amap.api.services.core.LatLonPoint;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.qihoo360.antilostwatch.dao.model.Track;
import com.qihoo360.antilostwatch.manager.MapUtils;
import com.qihoo360.antilostwatch.manager.geocode.GeocodeCallback;

class AddressSearchListener extends GeocodeCallback {
    final HistoryTrackFragment fragment;
    private Track track = null;

    public AddressSearchListener(HistoryTrackFragment fragment, Track track) {
        this.fragment = fragment;
        this.track = track;
    }

    /**
     * False when the fragment has no current track; otherwise the point is compared through
     * MapUtils.isSameLocation.
     */
    private boolean isNearCurrentPoint(LatLonPoint point) {
        return (fragment.currentTrack != null)
                && (MapUtils.isSameLocation(
                        point,
                        new LatLonPoint(fragment.currentTrack.getLat(),
                                this.fragment.currentTrack.getLng())));
    }

    @Override
    public void onGeocodeFailed(LatLonPoint latLonPoint, int rCode) {
        // A null point can't be matched, so it is treated as current and the address is cleared.
        if ((latLonPoint == null)
                || (isNearCurrentPoint(latLonPoint))) {
            this.track.setAddress("");
            this.fragment.showTrackInfo(this.track, 0,
                    true);
        }
    }

    @Override
    public void onGeocodeSuccess(LatLonPoint latLonPoint, String city,
            String district) {
        this.track.setAddress(district);
        this.track.setPoi(city);
        this.track.setAddress(district);

        RuntimeExceptionDao trackDao = fragment.getDbHelper().getTrackDao();
        trackDao.update(track);

        if (isNearCurrentPoint(latLonPoint)) {
            this.fragment.showTrackInfo(this.track, 0,
                    true);
        }
    }
}
