package com.qihoo360.antilostwatch.ui.activity.kid_search;

import android.location.Location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

/**
 * Centres the address picker on the first fix of the user's own position, then stops locating so
 * later fixes do not move the point the user picks. Only the AMap callback does work.
 */
class LocationListenerImpl implements AMapLocationListener {

    final KidMissAddrActivity activity;

    LocationListenerImpl(KidMissAddrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // A null fix is ignored and locating keeps running, so the picker centres on the first
        // non-null fix instead.
        if (location != null) {
            activity.stopLocating();
            activity.moveToLocation(location);
        }
    }
}
