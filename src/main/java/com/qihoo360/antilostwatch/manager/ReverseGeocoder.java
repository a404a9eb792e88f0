package com.qihoo360.antilostwatch.manager;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;

import java.util.HashMap;

/**
 * Reverse geocoding for screens: a listener is registered for a point, then search looks the
 * point up on a worker thread and hands the result to that listener on the main thread. A point
 * has at most one listener; registering again replaces it, and the listener is dropped once it has
 * been answered. Nothing is delivered after release.
 */
public class ReverseGeocoder {

    private final GeocodeSearch geocodeSearch;
    /**
     * Guarded by its own lock, because listeners are set from any thread and removed on the main
     * thread. Keys match by LatLonPoint's equals and hashCode.
     */
    private final HashMap<LatLonPoint, GeocodeListener> listeners = new HashMap<LatLonPoint, GeocodeListener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private HandlerThread workerThread = null;
    private Handler workerHandler = null;
    /**
     * Volatile, because search runs on the caller's thread and deliver on the main thread, while
     * release may run elsewhere.
     */
    private volatile boolean released = false;

    public ReverseGeocoder(Context context) {
        geocodeSearch = new GeocodeSearch(context.getApplicationContext());
    }

    public void setListener(LatLonPoint point, GeocodeListener listener) {
        synchronized (listeners) {
            // A second listener for an equal point replaces the first, which then never hears an
            // answer.
            listeners.put(point, listener);
        }
    }

    public void setCallback(LatLonPoint point, GeocodeListener listener) {
        setListener(point, listener);
    }

    public void replaceCallback(LatLonPoint point, GeocodeListener listener) {
        setListener(point, listener);
    }

    public void addCallback(LatLonPoint point, GeocodeListener listener) {
        setListener(point, listener);
    }

    public void addSearchListener(LatLonPoint point, GeocodeListener listener) {
        setListener(point, listener);
    }

    public void setGeocodeListener(LatLonPoint point, GeocodeListener listener) {
        setListener(point, listener);
    }

    /**
     * radius is the search range in metres, type the coordinate type (GeocodeSearch.AMAP or GPS).
     */
    public void search(final LatLonPoint point, float radius, String type) {
        // After release a search is dropped silently, and no listener is called.
        if (released) {
            return;
        }
        final RegeocodeQuery query = new RegeocodeQuery(point, radius, type);
        // getFromLocation is a synchronous lookup, so it runs on the worker thread, not the
        // caller's.
        getWorker().post(new Runnable() {
            @Override
            public void run() {
                RegeocodeAddress address = null;
                // Stays 0 on success. A lookup that returns a null address is still reported as a
                // failure with code 0.
                int code = 0;
                try {
                    address = geocodeSearch.getFromLocation(query);
                } catch (AMapException e) {
                    // The SDK's own error code. Any other exception gives -1, and address stays
                    // null.
                    code = e.getErrorCode();
                } catch (Exception e) {
                    code = -1;
                }
                deliver(point, address, code);
            }
        });
    }

    public void requestAddress(LatLonPoint point, float radius, String type) {
        search(point, radius, type);
    }

    public void reverseGeocode(LatLonPoint point, float radius, String type) {
        search(point, radius, type);
    }

    private void deliver(final LatLonPoint point, final RegeocodeAddress address, final int code) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // release may come between posting and running, so this is checked again on the
                // main thread.
                if (released) {
                    return;
                }
                GeocodeListener listener;
                synchronized (listeners) {
                    // Removed on delivery, so each registration gets one answer. A repeat search
                    // needs the listener set again.
                    listener = listeners.remove(point);
                }
                if (listener == null) {
                    return;
                }
                if (address != null) {
                    listener.onGeocodeSuccess(point, address);
                } else {
                    listener.onGeocodeFailed(point, code);
                }
            }
        });
    }

    /**
     * Synchronized with release, so the worker thread is not created while release tears it down.
     */
    private synchronized Handler getWorker() {
        if (workerHandler == null) {
            workerThread = new HandlerThread("antilostwatch.ReverseGeocoder");
            workerThread.start();
            workerHandler = new Handler(workerThread.getLooper());
        }
        return workerHandler;
    }

    public synchronized void release() {
        released = true;
        synchronized (listeners) {
            listeners.clear();
        }
        // Removes only runnables posted through this handler, that is, deliveries not yet run.
        mainHandler.removeCallbacksAndMessages(null);
        if (workerThread != null) {
            // quit() drops queued lookups. A lookup already running still finishes, and its
            // delivery is dropped by the released check.
            workerThread.quit();
            workerThread = null;
            workerHandler = null;
        }
    }

    public void destroy() {
        release();
    }
}
