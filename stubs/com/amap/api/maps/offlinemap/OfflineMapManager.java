// Stand-in for the AMap SDK's com.amap.api.maps.offlinemap.OfflineMapManager. The real manager
// downloads map data for the native renderer; the stand-in map draws nothing, so nothing is
// fetched. It keeps the download queue and each city's state (waiting, downloading, paused,
// downloaded, removed) and reports every change to its listener with the status codes below:
// the city being downloaded gains 10 percent a second on the main thread (reported as loading),
// then is downloaded (success, 100) and the next waiting city starts.
// The cities on offer are those placed in AVAILABLE_PROVINCES (empty by default); the queue and
// states are shared by all managers of the process, as the real SDK keeps them on disk.
package com.amap.api.maps.offlinemap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class OfflineMapManager {
    /** Listener status codes (OfflineMapDownloadListener.onDownload). */
    public static final int STATE_LOADING = 0;
    public static final int STATE_UNZIP = 1;
    public static final int STATE_WAITING = 2;
    public static final int STATE_PAUSE = 3;
    public static final int STATE_SUCCESS = 4;
    public static final int STATE_ERROR = -1;
    /** A city that is not queued and not downloaded. */
    public static final int STATE_NONE = 6;

    public interface OfflineMapDownloadListener {
        void onDownload(int status, int completeCode, String name);

        void onCheckUpdate(boolean hasNew, String name);

        void onRemove(boolean success, String name, String describe);
    }

    /** The provinces and cities on offer; filled by whoever supplies map data (e.g. a test). */
    public static final List<OfflineMapProvince> AVAILABLE_PROVINCES = new ArrayList<OfflineMapProvince>();

    /** Queued and downloaded cities by name, in queue order. */
    private static final Map<String, OfflineMapCity> CITIES = new LinkedHashMap<String, OfflineMapCity>();

    private final OfflineMapDownloadListener listener;

    private final Handler downloads = new Handler(Looper.getMainLooper());

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            advance();
        }
    };

    public OfflineMapManager(Context context, OfflineMapDownloadListener listener) {
        this.listener = listener;
    }

    public ArrayList<OfflineMapProvince> getOfflineMapProvinceList() {
        synchronized (AVAILABLE_PROVINCES) {
            return new ArrayList<OfflineMapProvince>(AVAILABLE_PROVINCES);
        }
    }

    /** Cities whose map is downloaded. */
    public ArrayList<OfflineMapCity> getDownloadOfflineMapCityList() {
        return citiesIn(STATE_SUCCESS);
    }

    /** Cities queued, downloading or paused. */
    public ArrayList<OfflineMapCity> getDownloadingCityList() {
        return citiesIn(STATE_WAITING, STATE_LOADING, STATE_PAUSE);
    }

    public void downloadByCityName(String name) throws AMapException {
        OfflineMapCity city = findOffered(name, true);
        if (city == null) {
            throw new AMapException("no offline map for city " + name);
        }
        queue(city);
    }

    public void downloadByCityCode(String code) throws AMapException {
        OfflineMapCity city = findOffered(code, false);
        if (city == null) {
            throw new AMapException("no offline map for city code " + code);
        }
        queue(city);
    }

    /** Nothing newer than the offered data exists, so a downloaded city is reported up to date. */
    public void updateOfflineCityByName(String name) throws AMapException {
        OfflineMapCity city;
        synchronized (CITIES) {
            city = CITIES.get(name);
        }
        if (city == null || city.getState() != STATE_SUCCESS) {
            throw new AMapException("city not downloaded: " + name);
        }
        if (listener != null) {
            listener.onCheckUpdate(false, name);
        }
    }

    /** Pauses the city being downloaded and every waiting one. */
    public void pause() {
        List<OfflineMapCity> changed = new ArrayList<OfflineMapCity>();
        synchronized (CITIES) {
            for (OfflineMapCity city : CITIES.values()) {
                if (city.getState() == STATE_LOADING || city.getState() == STATE_WAITING) {
                    city.setState(STATE_PAUSE);
                    changed.add(city);
                }
            }
        }
        for (OfflineMapCity city : changed) {
            report(STATE_PAUSE, city);
        }
    }

    /** Stops downloading: same as pause, the queue is kept. */
    public void stop() {
        pause();
    }

    public void remove(String name) {
        OfflineMapCity city;
        synchronized (CITIES) {
            city = CITIES.remove(name);
            if (city != null) {
                city.setState(STATE_NONE);
                city.setCompleteCode(0);
            }
        }
        if (listener != null) {
            listener.onRemove(city != null, name, city != null ? "" : "city not found");
        }
        startNext();
    }

    private ArrayList<OfflineMapCity> citiesIn(int... states) {
        ArrayList<OfflineMapCity> result = new ArrayList<OfflineMapCity>();
        synchronized (CITIES) {
            for (OfflineMapCity city : CITIES.values()) {
                for (int state : states) {
                    if (city.getState() == state) {
                        result.add(city);
                        break;
                    }
                }
            }
        }
        return result;
    }

    private static OfflineMapCity findOffered(String key, boolean byName) {
        if (key == null) {
            return null;
        }
        synchronized (AVAILABLE_PROVINCES) {
            for (OfflineMapProvince province : AVAILABLE_PROVINCES) {
                for (OfflineMapCity city : province.getCityList()) {
                    if (key.equals(byName ? city.getCity() : city.getCode())) {
                        return city;
                    }
                }
            }
        }
        return null;
    }

    private void queue(OfflineMapCity city) {
        synchronized (CITIES) {
            OfflineMapCity known = CITIES.get(city.getCity());
            if (known != null && known.getState() == STATE_SUCCESS) {
                city = null;
            } else {
                CITIES.put(city.getCity(), city);
                if (city.getState() != STATE_LOADING) {
                    city.setState(STATE_WAITING);
                }
            }
        }
        if (city == null) {
            return;
        }
        if (city.getState() == STATE_WAITING) {
            report(STATE_WAITING, city);
        }
        startNext();
    }

    /** Moves the first waiting city to downloading when none is downloading. */
    private void startNext() {
        OfflineMapCity next = null;
        synchronized (CITIES) {
            for (OfflineMapCity city : CITIES.values()) {
                if (city.getState() == STATE_LOADING) {
                    return;
                }
                if (next == null && city.getState() == STATE_WAITING) {
                    next = city;
                }
            }
            if (next != null) {
                next.setState(STATE_LOADING);
            }
        }
        if (next != null) {
            report(STATE_LOADING, next);
            downloads.removeCallbacks(step);
            downloads.postDelayed(step, 1000);
        }
    }

    /** A second of the download: the city downloading gains 10 percent, at 100 it is done. */
    private void advance() {
        OfflineMapCity loading = null;
        synchronized (CITIES) {
            for (OfflineMapCity city : CITIES.values()) {
                if (city.getState() == STATE_LOADING) {
                    loading = city;
                    city.setCompleteCode(Math.min(100, city.getcompleteCode() + 10));
                    if (city.getcompleteCode() == 100) {
                        city.setState(STATE_SUCCESS);
                    }
                }
            }
        }
        if (loading == null) {
            return;
        }
        report(loading.getState(), loading);
        if (loading.getState() == STATE_SUCCESS) {
            startNext();
        } else {
            downloads.postDelayed(step, 1000);
        }
    }

    private void report(int status, OfflineMapCity city) {
        if (listener != null) {
            listener.onDownload(status, city.getcompleteCode(), city.getCity());
        }
    }
}
