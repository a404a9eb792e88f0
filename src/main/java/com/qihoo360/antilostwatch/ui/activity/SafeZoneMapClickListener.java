/*
 * Puts the safe-zone marker where the map was tapped, with no address yet, then starts an address
 * lookup for that point. With no network it shows a load-failure message instead of searching.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.amap.api.maps.AMap.OnMapClickListener;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.CommonUtils;

class SafeZoneMapClickListener implements OnMapClickListener {
    final SetSafeZoneActivity activity;

    SafeZoneMapClickListener(SetSafeZoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        activity.addSafeZoneMarker(latLng.latitude, latLng.longitude, null, null);
        // The marker is placed before the network check, so a tap moves it even when offline.
        if (!CommonUtils.isNetworkAvailable(activity.context)) {
            if (activity.infoView != null) {
                activity.infoView.setAddress(0, activity.getString(R.string.load_address_failed));
            }
        } else {
            LatLonPoint latlng = new LatLonPoint(latLng.latitude, latLng.longitude);
            activity.searchAddress(latlng);
        }
    }
}
