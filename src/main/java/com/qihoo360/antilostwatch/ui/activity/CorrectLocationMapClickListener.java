/*
 * Map tap handler that stores the tapped coordinates and draws a marker there without address
 * text. It then shows a load-failed message when offline, or otherwise starts a reverse geocode of
 * that point.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.CommonUtils;

class CorrectLocationMapClickListener implements AMap.OnMapClickListener
{
    final CorrectLocationActivity activity;

    CorrectLocationMapClickListener(CorrectLocationActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onMapClick(LatLng latLng)
    {
        activity.latitude = latLng.latitude;
        activity.longitude = latLng.longitude;
        // The new marker replaces activity.marker, which the geocode listener compares replies
        // against, so only the latest tap's address is shown.
        activity.marker = activity.addMarkerAt(latLng.latitude, latLng.longitude, null, null);
        if (!CommonUtils.isNetworkAvailable(activity.activity))
        {
            activity.addressText.setText(R.string.load_address_failed);
        } else
        {
            LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
            activity.searchAddress(latLonPoint);
        }
    }
}
