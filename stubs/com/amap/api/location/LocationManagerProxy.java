// Stand-in for the AMap location SDK's com.amap.api.location.LocationManagerProxy (the old API,
// not on Maven Central). It hands on the platform LocationManager's fixes (under Robolectric its
// ShadowLocationManager can feed them), each copied into an AMapLocation with error code 0.
// The SDK's "lbs" provider maps to the platform network provider, plus GPS after
// setGpsEnable(true); any other provider name is passed to the platform as it is.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {
    private final LocationManager locationManager;
    private final Map<AMapLocationListener, LocationListener> forwarders =
            new HashMap<AMapLocationListener, LocationListener>();
    private boolean gpsEnabled;

    private LocationManagerProxy(Context context) {
        this.locationManager = (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void setGpsEnable(boolean enabled) {
        this.gpsEnabled = enabled;
    }

    private List<String> platformProviders(String provider) {
        List<String> providers = new ArrayList<String>();
        if (LocationProviderProxy.AMapNetwork.equals(provider)) {
            providers.add(LocationManager.NETWORK_PROVIDER);
            if (gpsEnabled) {
                providers.add(LocationManager.GPS_PROVIDER);
            }
        } else {
            providers.add(provider);
        }
        return providers;
    }

    public boolean isProviderEnabled(String provider) {
        if (locationManager == null) {
            return false;
        }
        for (String name : platformProviders(provider)) {
            try {
                if (locationManager.isProviderEnabled(name)) {
                    return true;
                }
            } catch (RuntimeException e) {
                // unknown provider
            }
        }
        return false;
    }

    /** The newest platform fix of the provider(s), or null. */
    public AMapLocation getLastKnownLocation(String provider) {
        if (locationManager == null) {
            return null;
        }
        Location newest = null;
        for (String name : platformProviders(provider)) {
            try {
                Location fix = locationManager.getLastKnownLocation(name);
                if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
                    newest = fix;
                }
            } catch (RuntimeException e) {
                // no permission or unknown provider
            }
        }
        return newest == null ? null : new AMapLocation(newest);
    }

    /**
     * Fixes arrive on the calling thread's looper (the main looper when the thread has none).
     * A negative interval means as often as the platform gives them.
     */
    public void requestLocationData(String provider, long minTime, float minDistance,
            final AMapLocationListener listener) {
        if (locationManager == null || listener == null) {
            return;
        }
        removeUpdates(listener);
        LocationListener forwarder = new LocationListener() {
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(new AMapLocation(location));
            }

            public void onStatusChanged(String name, int status, Bundle extras) {
                listener.onStatusChanged(name, status, extras);
            }

            public void onProviderEnabled(String name) {
                listener.onProviderEnabled(name);
            }

            public void onProviderDisabled(String name) {
                listener.onProviderDisabled(name);
            }
        };
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        boolean registered = false;
        for (String name : platformProviders(provider)) {
            try {
                locationManager.requestLocationUpdates(name, Math.max(0, minTime),
                        Math.max(0, minDistance), forwarder, looper);
                registered = true;
            } catch (RuntimeException e) {
                // no permission or unknown provider: that provider gives nothing
            }
        }
        if (registered) {
            synchronized (forwarders) {
                forwarders.put(listener, forwarder);
            }
        }
    }

    public void removeUpdates(AMapLocationListener listener) {
        LocationListener forwarder;
        synchronized (forwarders) {
            forwarder = forwarders.remove(listener);
        }
        if (forwarder != null && locationManager != null) {
            locationManager.removeUpdates(forwarder);
        }
    }

    public void destroy() {
        List<AMapLocationListener> listeners;
        synchronized (forwarders) {
            listeners = new ArrayList<AMapLocationListener>(forwarders.keySet());
        }
        for (AMapLocationListener listener : listeners) {
            removeUpdates(listener);
        }
    }

    /** The SDK's misspelt name for destroy(); both are called. */
    public void destory() {
        destroy();
    }
}
