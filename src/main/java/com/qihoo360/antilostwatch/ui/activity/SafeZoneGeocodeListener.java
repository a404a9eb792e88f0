/*
 * Receives address lookups for points picked on the safe-zone map. A result is used only if it
 * still matches the current marker's location, so a late reply for an earlier point is dropped. A
 * failure puts an error message in the info view. A success places the marker again with a shorter
 * address.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.GeocodeListener;
import com.qihoo360.antilostwatch.manager.MapUtils;

class SafeZoneGeocodeListener implements GeocodeListener {
    final SetSafeZoneActivity activity;

    SafeZoneGeocodeListener(SetSafeZoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGeocodeFailed(LatLonPoint point, int rCode) {
        if (activity.marker != null) {
            LatLonPoint target = new LatLonPoint(activity.marker.getPosition().latitude, activity.marker.getPosition().longitude);
            // A null point is treated as a match, so its error is shown against the current
            // marker.
            if (point == null || MapUtils.isSameLocation(target, point)) {
                // rCode -1 is shown as a network error, and any other failure code as a failed
                // search.
                if (rCode == -1) {
                    if (activity.infoView != null) {
                        activity.infoView.setAddress(0, activity.getString(R.string.network_error_retry));
                    }
                } else {
                    if (activity.infoView != null) {
                        activity.infoView.setAddress(0, activity.getString(R.string.error_search_failed));
                    }
                }
            }
        }
    }

    @Override
    public void onGeocodeSuccess(LatLonPoint point, RegeocodeAddress address) {
        if (activity.marker == null) {
            return;
        }

        LatLonPoint target = new LatLonPoint(activity.marker.getPosition().latitude, activity.marker.getPosition().longitude);
        if (MapUtils.isSameLocation(target, point)) {
            String addressText = address.getFormatAddress();
            String province = address.getProvince();
            if (province != null && province.length() > 0 && addressText != null && addressText.length() > 0) {
                // Removes the first match of the province from the address, and only when the
                // address is longer than it. For example, "ProvinceCityStreet" becomes
                // "CityStreet". replaceFirst reads the province as a regular expression.
                if (addressText.length() > province.length()) {
                    addressText = addressText.replaceFirst(province, "");
                }
            }
            // The looked-up point is used here, not the marker's point. The two were checked above
            // to be the same location.
            activity.addSafeZoneMarker(point.getLatitude(), point.getLongitude(), addressText, null);
        }
    }
}
