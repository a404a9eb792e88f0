// Stand-in for the AMap SDK's com.amap.api.maps.AMap. The real map is a native renderer; this one
// draws nothing. It keeps the markers, circles, polylines and camera it is given, answers the
// projection for its view size (Web Mercator, see Projection), and calls the listeners the app
// sets: OnMapLoadedListener once its view exists, OnCameraChangeListener and CancelableCallback
// after camera moves (on the main looper; an animation finishes after its duration),
// OnMapTouchListener/OnMarkerClickListener/OnMapClickListener for touches on its view.
package com.amap.api.maps;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.OverlayOwner;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap {
    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 20f;
    /** Map view size used until the view has been laid out. */
    static final int DEFAULT_WIDTH = 480;
    static final int DEFAULT_HEIGHT = 800;
    private static final long DEFAULT_ANIMATION_MS = 250;
    /** How far (pixels) a touch may be from a marker's point and still hit it. */
    private static final int MARKER_HIT_SLOP = 24;

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Circle> circles = new ArrayList<Circle>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private final UiSettings uiSettings = new UiSettings();
    private final Owner owner = new Owner();
    private int nextId;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10f, 0, 0);
    private View view;
    private boolean loaded;

    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoWindowMarker;
    private View infoWindow;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapLoadedListener mapLoadedListener;
    private OnMapClickListener mapClickListener;
    private OnMapTouchListener mapTouchListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;

    private CancelableCallback runningCallback;
    private Runnable runningFinish;

    AMap() {
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    /** Called by SupportMapFragment when the map's view exists: the map counts as loaded. */
    void attachView(View mapView) {
        this.view = mapView;
        mapView.setOnTouchListener(new View.OnTouchListener() {
            private float downX;
            private float downY;

            public boolean onTouch(View v, MotionEvent event) {
                dispatchTouch(event, downX, downY);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    downY = event.getY();
                }
                return true;
            }
        });
        if (!loaded) {
            loaded = true;
            handler.post(new Runnable() {
                public void run() {
                    if (mapLoadedListener != null) {
                        mapLoadedListener.onMapLoaded();
                    }
                }
            });
        }
    }

    void detachView() {
        if (view != null) {
            view.setOnTouchListener(null);
        }
        view = null;
    }

    private void dispatchTouch(MotionEvent event, float downX, float downY) {
        if (mapTouchListener != null) {
            mapTouchListener.onTouch(event);
        }
        if (event.getAction() != MotionEvent.ACTION_UP
                || Math.abs(event.getX() - downX) > MARKER_HIT_SLOP
                || Math.abs(event.getY() - downY) > MARKER_HIT_SLOP) {
            return;
        }
        Point tap = new Point((int) event.getX(), (int) event.getY());
        Projection projection = getProjection();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (!marker.isVisible() || marker.getPosition() == null) {
                continue;
            }
            Point p = projection.toScreenLocation(marker.getPosition());
            // A hit is any point within a square around the marker's position, not the marker
            // icon's bounds as in the SDK.
            if (Math.abs(p.x - tap.x) <= MARKER_HIT_SLOP && Math.abs(p.y - tap.y) <= MARKER_HIT_SLOP) {
                if (marker == infoWindowMarker && infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                    return;
                }
                boolean consumed = markerClickListener != null && markerClickListener.onMarkerClick(marker);
                if (!consumed) {
                    marker.showInfoWindow();
                }
                return;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(tap));
        }
    }

    private int width() {
        return view != null && view.getWidth() > 0 ? view.getWidth() : DEFAULT_WIDTH;
    }

    private int height() {
        return view != null && view.getHeight() > 0 ? view.getHeight() : DEFAULT_HEIGHT;
    }

    private String nextId(String kind) {
        return kind + (nextId++);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(owner, nextId("Marker"), options);
        markers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(owner, nextId("Circle"), options);
        circles.add(circle);
        return circle;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(owner, nextId("Polyline"), options);
        polylines.add(polyline);
        return polyline;
    }

    /** The markers on the map, bottom first. */
    public List<Marker> getMarkers() {
        return new ArrayList<Marker>(markers);
    }

    public List<Circle> getCircles() {
        return new ArrayList<Circle>(circles);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<Polyline>(polylines);
    }

    /** The visible markers whose point lies inside the map view. */
    public List<Marker> getMapScreenMarkers() {
        List<Marker> onScreen = new ArrayList<Marker>();
        Projection projection = getProjection();
        int w = width();
        int h = height();
        for (Marker marker : markers) {
            if (marker.isVisible() && marker.getPosition() != null) {
                Point p = projection.toScreenLocation(marker.getPosition());
                if (p.x >= 0 && p.x <= w && p.y >= 0 && p.y <= h) {
                    onScreen.add(marker);
                }
            }
        }
        return onScreen;
    }

    /** Removes every marker, circle and polyline; the camera stays. */
    public void clear() {
        if (infoWindowMarker != null) {
            infoWindowMarker.hideInfoWindow();
        }
        for (Marker marker : new ArrayList<Marker>(markers)) {
            marker.remove();
        }
        for (Circle circle : new ArrayList<Circle>(circles)) {
            circle.remove();
        }
        for (Polyline polyline : new ArrayList<Polyline>(polylines)) {
            polyline.remove();
        }
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, width(), height());
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    public void moveCamera(CameraUpdate update) {
        stopAnimation();
        camera = update.apply(camera, width(), height());
        final CameraPosition position = camera;
        handler.post(new Runnable() {
            public void run() {
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(position);
                    cameraChangeListener.onCameraChangeFinish(position);
                }
            }
        });
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, DEFAULT_ANIMATION_MS, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        animateCamera(update, DEFAULT_ANIMATION_MS, callback);
    }

    /**
     * The camera takes its new place at once; onCameraChange is posted now, and onCameraChangeFinish
     * plus callback.onFinish after durationMs, unless stopAnimation or another camera move comes
     * first (then callback.onCancel).
     */
    public void animateCamera(CameraUpdate update, long durationMs, final CancelableCallback callback) {
        stopAnimation();
        camera = update.apply(camera, width(), height());
        final CameraPosition position = camera;
        handler.post(new Runnable() {
            public void run() {
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(position);
                }
            }
        });
        runningCallback = callback;
        runningFinish = new Runnable() {
            public void run() {
                if (runningFinish != this) {
                    return;
                }
                runningFinish = null;
                runningCallback = null;
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChangeFinish(position);
                }
                if (callback != null) {
                    callback.onFinish();
                }
            }
        };
        handler.postDelayed(runningFinish, Math.max(0, durationMs));
    }

    public void stopAnimation() {
        if (runningFinish != null) {
            handler.removeCallbacks(runningFinish);
            runningFinish = null;
            CancelableCallback callback = runningCallback;
            runningCallback = null;
            if (callback != null) {
                callback.onCancel();
            }
        }
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    /** The view the adapter made for the marker whose info window is showing, or null. */
    public View getInfoWindowView() {
        return infoWindow;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.cameraChangeListener = listener;
    }

    /** When the map is already loaded the new listener is called once, on the main looper. */
    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        this.mapLoadedListener = listener;
        if (loaded && listener != null) {
            final OnMapLoadedListener target = listener;
            handler.post(new Runnable() {
                public void run() {
                    if (mapLoadedListener == target) {
                        target.onMapLoaded();
                    }
                }
            });
        }
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.mapClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        this.mapTouchListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        this.infoWindowClickListener = listener;
    }

    private final class Owner implements OverlayOwner {
        public void removeOverlay(Object overlay) {
            markers.remove(overlay);
            circles.remove(overlay);
            polylines.remove(overlay);
        }

        public void bringToTop(Marker marker) {
            if (markers.remove(marker)) {
                markers.add(marker);
            }
        }

        public void showInfoWindow(Marker marker) {
            if (infoWindowMarker != null && infoWindowMarker != marker) {
                infoWindowMarker.hideInfoWindow();
            }
            infoWindowMarker = marker;
            infoWindow = null;
            if (infoWindowAdapter != null) {
                infoWindow = infoWindowAdapter.getInfoWindow(marker);
                if (infoWindow == null) {
                    infoWindow = infoWindowAdapter.getInfoContents(marker);
                }
            }
        }

        public void hideInfoWindow(Marker marker) {
            if (infoWindowMarker == marker) {
                infoWindowMarker = null;
                infoWindow = null;
            }
        }
    }
}
