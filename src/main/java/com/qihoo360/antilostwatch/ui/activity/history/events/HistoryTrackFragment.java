/*
 * Draws one device's track points for a selected day on an AMap map, either as a textured route
 * with direction markers or as plain dots, and keeps an info panel, an accuracy circle and two
 * companion fragments lined up with the selected point. Track responses arrive through update().
 * handleTrackPage accepts only data for the selected user and day, sorts it into trackList and
 * passes it to showTracks. showTracks prepares marker options for each point and moves the camera
 * to the last point; the markers themselves are added later by updateVisibleTracks once their
 * points are in view. currentTrack is the shared selection that the info panel, overlay
 * positioning and camera helpers all read. inflateContent, which runs from onViewCreated, must run
 * initViews before anything touches the map, and onDestroy undoes the registrations made in
 * onCreate and initViews.
 */
package com.qihoo360.antilostwatch.ui.activity.history.events;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.CancelableCallback;
import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.AMap.OnCameraChangeListener;
import com.amap.api.maps.AMap.OnMapLoadedListener;
import com.amap.api.maps.AMap.OnMapTouchListener;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.Projection;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.VisibleRegion;
import com.amap.api.services.core.LatLonPoint;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.MyDBHelper;
import com.qihoo360.antilostwatch.dao.model.Track;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.LoadingDialog;
import com.qihoo360.antilostwatch.manager.MapUtils;
import com.qihoo360.antilostwatch.manager.ReverseGeocoder;
import com.qihoo360.antilostwatch.manager.SettingsStore;
import com.qihoo360.antilostwatch.manager.SplashRecordStore;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.manager.animation.AnimationListener;
import com.qihoo360.antilostwatch.manager.animation.MarkerShakeAnimator;
import com.qihoo360.antilostwatch.manager.animation.PulseOverlay;
import com.qihoo360.antilostwatch.map.MarkerGroup;
import com.qihoo360.antilostwatch.api.result.BaseEvent;
import com.qihoo360.antilostwatch.ui.activity.BaseUIActivity;
import com.qihoo360.antilostwatch.ui.view.track.AccuracyCalculator;
import com.qihoo360.antilostwatch.ui.view.track.GeoUtils;
import com.qihoo360.antilostwatch.ui.view.track.CorrectLocationFragment;
import com.qihoo360.antilostwatch.ui.view.track.RecordPlayFragment;
import com.qihoo360.antilostwatch.ui.view.track.TrackInfo;
import com.qihoo360.antilostwatch.manager.TrackObservable;
import com.qihoo360.antilostwatch.ui.view.track.TrackQuery;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.TimeZone;

/**
 * Acts as its own map callback target for camera, load, touch and info-window events, and as the
 * cancel/finish callback type declared by CancelableCallback, whose two methods here do nothing.
 */
public class HistoryTrackFragment extends LocationBaseFragment implements CancelableCallback,
        InfoWindowAdapter, OnCameraChangeListener, OnMapLoadedListener, OnMapTouchListener {

    /**
     * Set in initViews and set to null at the end of onDestroy; most helpers check for null so
     * late callbacks do nothing.
     */
    AMap map;

    // 跟踪点列表
    List trackList = new ArrayList();
    /**
     * Keyed by drawable resource id, so every marker that uses the same drawable shares one
     * descriptor; cleared in onDestroy.
     */
    private SparseArray descriptorCache = new SparseArray();

    /**
     * Obtained on the first touch event of a gesture and recycled on ACTION_UP or ACTION_CANCEL,
     * so each gesture measures velocity from scratch.
     */
    private VelocityTracker velocityTracker;
    /**
     * Obtained lazily by getDbHelper and released through OpenHelperManager in onDestroy; the two
     * calls must stay paired.
     */
    private MyDBHelper dbHelper = null;
    protected Activity activity = null;
    protected Handler handler = new Handler();
    /**
     * At most one accuracy circle exists, because showSafeZoneCircle removes the previous one
     * before adding another.
     */
    private Circle safeZoneCircle = null;
    /**
     * The 4 is only a default; onCreate replaces it with 4 dp in pixels, so a density of 3 gives
     * 12 px.
     */
    private float lineWidth = 4f;
    private TextView addressView = null;
    private TextView infoView = null;
    private TextView poiView = null;
    private ReverseGeocoder geocoder;

    private RecordPlayFragment recordFragment = null;
    private CorrectLocationFragment correctFragment = null;
    private int screenWidth = 0;

    /**
     * The single route line; buildRoutePolyline removes the old one before drawing a new one, so
     * redraws do not stack lines.
     */
    private Polyline trackPolyline = null;
    /**
     * The selected point, whose marker shows the user's head image; updateScreenPosition and
     * updateCorrectPosition anchor the overlay fragments to it.
     */
    Track currentTrack = null;

    /**
     * Present only while playback or a shake runs; stopAnimations sets both this and shakeAnimator
     * to null, so the next start builds fresh instances.
     */
    private PulseOverlay pulseOverlay = null;
    private MarkerShakeAnimator shakeAnimator = null;
    private View zoomOutButton = null;
    private View zoomInButton = null;
    long lastUpdateTime = 0;
    private TextView playTrackView;
    private LoadingDialog loadingDialog;
    /**
     * Set in onCreate; isMapLine() decides between route mode and dot mode in showTracks,
     * getMarkerIcon and selectTrack.
     */
    SettingsStore config;

    /**
     * Formats and parses in the fixed GMT+8 zone whatever the device zone is, so the times shown
     * match that zone on every phone.
     */
    private static SimpleDateFormat createDateFormat(String partern) {
        SimpleDateFormat sdf = new SimpleDateFormat(partern);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return sdf;
    }

    /**
     * Memoizes one formatter per pattern in the map the caller passes. A caller that passes null
     * never reaches this, because formatTrackTime returns early.
     */
    private static SimpleDateFormat getDateFormat(HashMap dateFormatCache, String pattern) {
        SimpleDateFormat df = (SimpleDateFormat) dateFormatCache.get(pattern);
        if (df == null) {
            df = createDateFormat(pattern);
            dateFormatCache.put(pattern, df);
        }
        return df;
    }

    /**
     * Picks one of three camera moves. A single point zooms to level 15 centred on it. A null
     * builder only pans and keeps the current zoom. Otherwise the camera fits every included point
     * with 30 px of padding.
     */
    private static CameraUpdate buildCameraUpdate(LatLngBounds.Builder latBuilder, Track track,
            boolean zoomIn) {
        if (zoomIn) {
            return CameraUpdateFactory.newLatLngZoom(new LatLng(track.getLat(), track.getLng()),
                    15.0f);
        } else if (latBuilder == null) {
            return CameraUpdateFactory.changeLatLng(new LatLng(track.getLat(), track.getLng()));
        } else {
            return CameraUpdateFactory.newLatLngBounds(latBuilder.build(), 30);
        }
    }

    /**
     * Marker is centred on the point (anchor 0.5, 0.5). The title comes from formatTrackTime,
     * which gives "" when dateFormatCache is null, as it is for both callers in this class.
     */
    final MarkerOptions createMarkerOptionsWithTitle(Track track, BitmapDescriptor descriptor,
            LatLng latLng, HashMap dateFormatCache) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.icon(descriptor);
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.title(formatTrackTime(dateFormatCache, track));
        markerOptions.snippet(track.getAddress());
        return markerOptions;
    }

    /**
     * Same as createMarkerOptionsWithTitle but with a fixed empty title; showTrackMarker uses it
     * only when a track has no stored options yet.
     */
    private MarkerOptions createMarkerOptions(Track track, BitmapDescriptor descriptor,
            LatLng latLng) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.icon(descriptor);
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.title("");
        markerOptions.snippet(track.getAddress());
        return markerOptions;
    }

    /**
     * Arguments are the previous, current and next points. The bearing from the current point to
     * the next is rounded into track2.angle. The previous point's angle, set one loop step
     * earlier, then decides between a transparent icon (no rotation) and an arrow icon (rotated).
     * The first point has no previous point, so isSameDirection is false and it gets an arrow. A
     * null next point gets the end icon and keeps its old angle.
     */
    BitmapDescriptor resolveMarkerIcon(Track track, Track track2, Track trace) {
        BitmapDescriptor descriptor = null;
        Track nextTrack = trace;
        if (nextTrack != null) {
            float dir = (float) GeoUtils.bearingBetween(track2.getLat(), track2.getLng(),
                    nextTrack.getLat(), nextTrack.getLng());
            track2.angle = Math.round(dir);

            // For example, a previous angle of 350 and a current angle of 10 differ by 340, which
            // isSameDirection treats as the same heading, so this point is drawn transparent.
            if (isSameDirection(track, track2)) {
                descriptor = getCachedDescriptor(R.drawable.ic_marker_trans);
                track2.isRotate = false;
            } else {
                descriptor = getCachedDescriptor(R.drawable.ic_marker_direct);
                track2.isRotate = true;
            }
        } else {
            // last point of the route
            descriptor = getCachedDescriptor(R.drawable.ic_marker_end);
            track2.isRotate = false;
        }
        return descriptor;
    }

    /**
     * Creates the descriptor from the resource only on the first request for an id, then reuses it
     * until onDestroy clears the cache.
     */
    private BitmapDescriptor getCachedDescriptor(int id) {
        BitmapDescriptor descriptor = (BitmapDescriptor) descriptorCache.get(id);
        if (descriptor == null) {
            descriptor = BitmapDescriptorFactory.fromResource(id);
            descriptorCache.put(id, descriptor);
        }
        return descriptor;
    }

    /**
     * Draws one polyline through the points in list order, textured and lineWidth pixels wide. The
     * returned handle is kept so the next redraw can remove the line.
     */
    Polyline drawTrackLine(ArrayList track) {
        PolylineOptions polylineOpt = new PolylineOptions();
        polylineOpt.visible(true);
        polylineOpt.width(lineWidth);
        polylineOpt.setCustomTexture(getCachedDescriptor(R.drawable.amap_polyline_img));
        polylineOpt.addAll(track);
        Polyline polyline = map.addPolyline(polylineOpt);
        return polyline;
    }

    /**
     * Any exception thrown by dismiss is swallowed, so closing the loading dialog cannot break the
     * update handler that calls this.
     */
    private void dismissQuietly(final Dialog toDismiss) {
        if (toDismiss != null) {
            try {
                toDismiss.dismiss();
            } catch (Exception e) {
            }
        }
    }

    private void moveCorrectFragment(Point newPoint) {
        if (correctFragment != null) {
            correctFragment.setPoint(newPoint);
        }
    }

    private void removePolyline(Polyline line) {
        if (line != null) {
            line.remove();
        }
    }

    /**
     * Walks every track and lets addMarkerIfVisible add a marker for points that are now inside
     * the region; points that already have a marker are skipped there.
     */
    private void updateVisibleTracks(VisibleRegion visibleRegion) {
        if (trackList != null) {
            for (Iterator it = trackList.iterator(); it.hasNext();) {
                Track track = (Track) it.next();
                addMarkerIfVisible(track, visibleRegion, false);
            }
        }
    }

    /**
     * Recomputes the pulse size from the visible region and the integer zoom, so the ripple keeps
     * a sensible on-screen size after zooming.
     */
    private void updateRippleScale(VisibleRegion vr, int zoom) {
        if (pulseOverlay != null) {
            final double maxDiameter = PulseOverlay.getScale(vr, zoom);
            pulseOverlay.setScale(maxDiameter);
        }
    }

    /**
     * Removes the group's markers from the map, clears its back-reference to the track, then
     * empties the group, in that order.
     */
    void releaseMarker(MarkerGroup markerGroup) {
        if (markerGroup != null) {
            markerGroup.destroyAll();
            markerGroup.setObject(null);
            markerGroup.removeAll();
        }
    }

    /**
     * If the track has no marker group, one is built from its stored options with the new icon
     * swapped in, or from fresh options if none exist. An existing group just gets the new icon.
     * Rotation is set to 360 minus the bearing (a bearing of 90 gives 270). An angle of -1 is
     * treated as having no bearing. An existing group that does not qualify for rotation is reset
     * to 0, so an arrow never keeps a stale heading.
     */
    private void showTrackMarker(Track track, BitmapDescriptor descriptor, boolean isShowAngle) {
        if (map != null && track != null) {
            MarkerGroup markerGroup = track.getMarker();
            if (markerGroup == null) {
                MarkerOptions markerOptions = track.getMarkerOptions();

                if (markerOptions == null) {
                    markerOptions = createMarkerOptions(track, descriptor, new LatLng(
                            track.getLat(), track.getLng()));
                    track.setMarkerOptions(markerOptions);
                } else {
                    markerOptions.icon(descriptor);
                }

                markerGroup = new MarkerGroup(map.addMarker(markerOptions));
                if (isShowAngle && track.isRotate && track.angle != -1) {
                    markerGroup.setRotateAngle(360 - track.angle);
                }
                track.setMarker(markerGroup);
                markerGroup.setObject(track);
            } else {
                markerGroup.setIcon2(descriptor);
                if (isShowAngle && track.isRotate && track.angle != -1) {
                    markerGroup.setRotateAngle(360 - track.angle);
                } else {
                    markerGroup.setRotateAngle(0.0f);
                }
            }

            // While nothing is selected, showing a marker also fills the info panel and circle for
            // that track.
            if (currentTrack == null) {
                showTrackAddress(track);
            }
        }
    }

    /**
     * Requires options prepared by buildRoutePolyline or addTrackMarkers and no existing marker.
     * force skips the region test, but every call in this class passes false. After each addition
     * the selected marker group is brought to the top so new markers do not cover it.
     */
    private void addMarkerIfVisible(Track track, VisibleRegion visibleRegion, boolean force) {
        // only markers inside the visible region are added to the map
        if (track.getMarkerOptions() != null && track.getMarker() == null
                && (force || isInRegion(track.getLat(), track.getLng(), visibleRegion))) {
            MarkerGroup markerGroup = new MarkerGroup(map.addMarker(track.getMarkerOptions()));
            if (track.isRotate && track.angle != -1) {
                markerGroup.setRotateAngle(360 - track.angle);
            }
            markerGroup.setObject(track);
            track.setMarker(markerGroup);
            updateMarkerInfoWindow(currentTrack);
        }
    }

    /**
     * Null-safe wrapper that releases whatever marker group the track holds.
     */
    final void removeTrackMarker(Track track) {
        if (track != null) {
            releaseMarker(track.getMarker());
        }
    }

    /**
     * Removes each line from the map, then empties the list so the caller can refill it.
     */
    void removePolylines(List lines) {
        for (Iterator it = lines.iterator(); it.hasNext();) {
            Polyline one = (Polyline) it.next();
            removePolyline(one);
        }
        lines.clear();
    }

    /**
     * fromUsr is passed to the pulse overlay's stop. The shake animator is cancelled and both
     * references are dropped.
     */
    void stopAnimations(final boolean fromUsr) {
        if (pulseOverlay != null) {
            pulseOverlay.stop(fromUsr);
            pulseOverlay = null;
        }

        if (shakeAnimator != null) {
            shakeAnimator.cancel();
            shakeAnimator = null;
        }
    }

    /**
     * Treats farLeft as the top-left corner and nearRight as the bottom-right corner of an
     * axis-aligned box. That holds because initViews turns off rotate and tilt gestures. A null
     * region returns false.
     */
    private boolean isInRegion(double lat, double lng, VisibleRegion visibleRegion) {
        if (visibleRegion != null && lat <= visibleRegion.farLeft.latitude
                && lat >= visibleRegion.nearRight.latitude && lng >= visibleRegion.farLeft.longitude
                && lng <= visibleRegion.nearRight.longitude) {
            return true;
        }
        return false;
    }

    final void removeSafeZone() {
        if (safeZoneCircle != null) {
            safeZoneCircle.remove();
            safeZoneCircle = null;
        }
    }

    private String getTrackPoi(Track track) {
        return track.getPoi();
    }

    /**
     * Needs activity from onCreate and a host activity whose layout contains the record,
     * correct-location and map fragments. Those fragments are looked up in the activity's fragment
     * manager, not a child manager. Camera, touch, marker and info-window listeners are attached
     * only when MapUtils.checkMapReady passes; the map-loaded listener is attached either way.
     */
    protected void initViews(View view) {
        addressView = (TextView) view.findViewById(R.id.item_address_text);
        infoView = (TextView) view.findViewById(R.id.item_info_text);
        poiView = (TextView) view.findViewById(R.id.item_poi_text);
        geocoder = new ReverseGeocoder(activity);

        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        recordFragment = (RecordPlayFragment) fm.findFragmentById(R.id.record_fragment);

        correctFragment = (CorrectLocationFragment) fm
                .findFragmentById(R.id.correct_location_fragment);
        // get map
        final SupportMapFragment mapFragment = (SupportMapFragment) fm.findFragmentById(R.id.map);
        map = mapFragment.getMap();
        map.setOnMapLoadedListener(this);
        // Disabling rotation and tilt keeps the visible region a north-up rectangle, which
        // isInRegion depends on.
        if (MapUtils.checkMapReady(getActivity(), map)) {
            final UiSettings settings = map.getUiSettings();
            settings.setZoomControlsEnabled(false);
            settings.setScaleControlsEnabled(false);
            settings.setTiltGesturesEnabled(false);
            settings.setRotateGesturesEnabled(false);
            map.setOnCameraChangeListener(this);
            map.setOnMapTouchListener(this);
            map.setOnMarkerClickListener(markerClickListener);
            map.setInfoWindowAdapter(this);
            map.setOnInfoWindowClickListener(new InfoWindowClickListener(this));
        }
        // Created here, before loadData can call show on it during an initial load.
        initLoadingDialog();
        playTrackView = (TextView) view.findViewById(R.id.play_track);
        playTrackView.setOnClickListener(new HistoryClickListener(this));
    }

    /**
     * Stops playback and shake, clears the map overlays and companion fragments, then empties the
     * list, so the next page of data is accepted by handleTrackPage.
     */
    public void resetTrackView() {
        stopAnimations(true);
        clearTrackView();
        trackList.clear();
    }

    /**
     * Two bearings count as the same heading when they differ by under 30 degrees, including
     * across north. For example, 20 vs 5 gives 15 (same); 355 vs 10 gives 345, which is over 330
     * (same); 100 vs 40 gives 60 (different). A null pre gives false.
     */
    private boolean isSameDirection(Track pre, Track track) {
        if (pre != null) {
            // directions differing by less than 30 degrees count as the same
            int angle = pre.angle - track.angle;
            if (angle > 330 || angle < -330 || (angle > -30 && angle < 30)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null end time counts as the same minute. Otherwise the start and end are compared at HH:mm
     * precision in GMT+8, so 08:15:05 and 08:15:59 match but 08:15:59 and 08:16:00 do not.
     */
    private boolean isSameMinute(HashMap dateFormatCache, Track track) {
        SimpleDateFormat df = getDateFormat(dateFormatCache, "HH:mm");
        if (track.etime == null) {
            return true;
        }
        String startMinute = df.format(track.getTime());
        String endMinute = df.format(track.etime);
        return startMinute.equals(endMinute);
    }

    /**
     * Route mode. Each non-null point is added to the camera bounds and the line, gets an icon
     * from its previous and next neighbours, and gets fresh marker options. Any old marker is
     * destroyed and cleared, so addMarkerIfVisible re-adds it with the new icon. No markers are
     * added here. Returns the last non-null point, or null for a missing map or an empty list.
     */
    private Track buildRoutePolyline(List trackList2, LatLngBounds.Builder latBuilder) {
        Track focusedTrack = null;

        if (map == null || trackList2 == null || trackList2.size() == 0) {
            return null;
        }

        removePolyline(trackPolyline);

        final int num = trackList2.size();
        final ArrayList<LatLng> latLngs = new ArrayList<LatLng>();
        Track track = null;
        LatLng latLng = null;
        Track trace = null;
        for (int i = 0; i < num; i++) {
            track = (Track) trackList2.get(i);
            if (track == null) {
                continue;
            } else {
                latLng = toLatLng(track);
                latBuilder.include(latLng);
                latLngs.add(latLng);

                // 绘制markers
                final Track nextTrack = i >= num - 1 ? null : (Track) trackList2.get(i + 1);
                final BitmapDescriptor descriptor = resolveMarkerIcon(trace, track, nextTrack);

                MarkerOptions options = createMarkerOptionsWithTitle(track, descriptor, latLng,
                        null);
                track.setMarkerOptions(options);
                // destroy marker if exists
                releaseMarker(track.getMarker());
                track.setMarker(null);

                focusedTrack = track;
                trace = track;
            }
        }

        // Drawn after the loop so the line covers every collected point in list order.
        trackPolyline = drawTrackLine(latLngs);

        return focusedTrack;
    }

    /**
     * Dot mode. Same bounds and marker reset as buildRoutePolyline, but without a line. isRotate
     * is cleared on each point so later marker creation never rotates a dot. Returns the last
     * non-null point.
     */
    private Track addTrackMarkers(List trackList2, LatLngBounds.Builder latBuilder) {
        Track focusedTrack = null;

        if (map == null || trackList2 == null || trackList2.size() == 0) {
            return null;
        }

        final int num = trackList2.size();
        Track track = null;
        LatLng latLng = null;
        for (int i = 0; i < num; i++) {
            track = (Track) trackList2.get(i);
            if (track == null) {
                continue;
            } else {
                latLng = toLatLng(track);
                latBuilder.include(latLng);
                track.isRotate = false;

                // 绘制markers
                final BitmapDescriptor descriptor = getDotDescriptor(track);

                MarkerOptions options = createMarkerOptionsWithTitle(track, descriptor, latLng,
                        null);

                track.setMarkerOptions(options);
                // destroy marker if exists
                releaseMarker(track.getMarker());
                track.setMarker(null);

                focusedTrack = track;
            }
        }

        return focusedTrack;
    }

    /**
     * Besides converting, this clears the track's newest flag as a side effect for every point
     * that is drawn.
     */
    private LatLng toLatLng(Track track) {
        final LatLng latLng = new LatLng(track.getLat(), track.getLng());
        track.setNewest(false);
        return latLng;
    }

    private BitmapDescriptor getDotDescriptor(Track track) {
        return getCachedDescriptor(R.drawable.history_dot);
    }

    /**
     * Returns "" without a cache. Otherwise a point whose end time falls in the same minute is
     * shown with the app's date-time pattern. A longer stay is shown as a range such as "08:15 -
     * 08:42".
     */
    private String formatTrackTime(HashMap dateFormatCache, Track track) {
        if (dateFormatCache == null) {
            return "";
        }

        if (isSameMinute(dateFormatCache, track)) {
            return getDateFormat(dateFormatCache,
                    activity.getString(R.string.common_date_time_format))
                    .format(track.getTime());
        } else {
            SimpleDateFormat df = getDateFormat(dateFormatCache, "HH:mm");
            return String.format("%s - %s", df.format(track.getTime()), df.format(track.etime));
        }
    }

    /**
     * With a track, fills address, POI and accuracy text and shows the play button. With null,
     * shows a no-data message and uses index to pick the POI line: 1 is loading, 2 is empty, 3 is
     * failed. Other values, such as 0, leave the POI text unchanged. autoPlay only matters for
     * non-null tracks, where it asks the record fragment to show the track. Exceptions are printed
     * and swallowed.
     */
    void showTrackInfo(Track track, int index, boolean autoPlay) {
        try {
            if (recordFragment != null && track != null && autoPlay) {
                recordFragment.showTrackIfChanged(track);
            }
            if (track == null) {
                addressView.setText(activity.getString(R.string.history_track_data_null,
                        CommonUtils.getDeviceName()));
                if (WatchApplication.getCurrentUser() != null) {
                    switch (index) {
                        case 1:
                            poiView.setText(activity.getString(R.string.loading));
                            break;
                        case 2:
                            poiView.setText(activity.getString(R.string.history_track_data_is_empty));
                            break;
                        case 3:
                            poiView.setText(activity.getString(R.string.history_track_data_fialed));
                            break;
                    }
                }

                infoView.setVisibility(View.INVISIBLE);
                playTrackView.setVisibility(View.GONE);
            } else {
                poiView.setTextColor(getResources().getColor(R.color.text_grey));
                String address = track.getAddress();
                if (TextUtils.isEmpty(address)) {
                    address = activity.getString(R.string.no_address);
                }
                addressView.setText(address);

                String poi = getTrackPoi(track);
                if (TextUtils.isEmpty(poi)) {
                    poi = activity.getString(R.string.no_poi);
                } else {
                    String near = activity.getString(R.string.common_nearby);
                    // The nearby suffix is added only if the POI does not already end with it, so
                    // repeated calls do not double it.
                    if (!poi.endsWith(near)) {
                        poi += near;
                    }
                }
                poiView.setVisibility(View.VISIBLE);

                poiView.setText(poi);

                track.setNewest(false);
                String time = CommonUtils.formatTrackTime(getActivity(), track);
                // Type 1 is treated as GPS, with a 30 m default when the radius is 0. Other types
                // default to 300, and gc 4 chooses the cell wording over the network wording. For
                // example, radius 0, type 2, gc 4 shows the cell text with 300.
                boolean gps = (track.getType() == 1) ? true : false;
                infoView.setVisibility(View.VISIBLE);
                int radius = track.getRadius();
                if (gps) {
                    radius = radius != 0 ? radius : 30;
                    infoView.setText(activity.getString(R.string.toolsbar_item_info_trace_gps, time,
                            radius));
                } else {
                    radius = radius != 0 ? radius : 300;
                    if (track.getGc() == 4) {
                        infoView.setText(activity.getString(R.string.toolsbar_item_info_trace_cell,
                                time, radius));
                    } else {
                        infoView.setText(activity.getString(R.string.toolsbar_item_info_trace_net,
                                time, radius));
                    }
                }
                playTrackView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the accuracy circle first. If the track already has a POI, the panel is filled at
     * once. Otherwise a placeholder address is stored on the track and a reverse-geocode search
     * starts; AddressSearchListener handles the result for this track.
     */
    public void showTrackAddress(Track track) {
        if (track != null) {
            showSafeZoneCircle(track);

            String address = getTrackPoi(track);
            if (!TextUtils.isEmpty(address)) {
                showTrackInfo(track, 0, true);
            } else {
                address = activity.getString(R.string.loading_address);
                track.setAddress(address);

                if (geocoder != null) {
                    final LatLonPoint latlng = new LatLonPoint(track.getLat(), track.getLng());
                    geocoder.addSearchListener(latlng, new AddressSearchListener(this, track));
                    geocoder.search(latlng, track.getRadius(), "autonavi");
                }
            }
        }
    }

    /**
     * The radius comes from AccuracyCalculator, and the previous circle is removed first so only
     * one is shown.
     */
    final void showSafeZoneCircle(Track track) {
        removeSafeZone();

        if (map != null && track != null) {
            LatLng latLng = new LatLng(track.getLat(), track.getLng());
            int radius = AccuracyCalculator.getAccuracyRadius(track);
            safeZoneCircle = map.addCircle(new CircleOptions()
                    .center(latLng)
                    .radius(radius)
                    .strokeColor(getResources().getColor(R.color.safe_zone_circle_stroke_color))
                    .fillColor(getResources().getColor(R.color.safe_zone_circle_fill_color))
                    .strokeWidth(2f).visible(true));
        }
    }

    /**
     * Compares coordinates exactly, so a different point at identical coordinates also counts as
     * already selected.
     */
    final boolean isSelectedTrack(Track item) {
        return currentTrack != null && currentTrack.getLat() == item.getLat()
                && currentTrack.getLng() == item.getLng();
    }

    private void setCorrectFragmentVisible(boolean flag) {
        if (correctFragment != null) {
            if (flag) {
                correctFragment.show();
            } else {
                correctFragment.hide();
            }
        }
    }

    public void updateRecordTrack(Track track) {
        if (correctFragment != null) {
            correctFragment.setTrack(track);
        }
    }

    /**
     * Keeps the selected marker group drawn above other markers.
     */
    private void updateMarkerInfoWindow(Track current) {
        if (current != null && current.getMarker() != null) {
            current.getMarker().bringAllToTop();
        }
    }

    /**
     * True while either the shake or the pulse overlay reports that it is running.
     */
    final boolean isAnimating() {
        return (shakeAnimator != null && shakeAnimator.isRunning())
                || (pulseOverlay != null && pulseOverlay.isRunning());
    }

    /**
     * Invokes the inherited refresh listener if one is set; reloadIfSameId is the caller.
     */
    private void stopLoading() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * Gives the icon a point shows when it is not selected. In route mode, rotated points with a
     * bearing get the arrow and others the transparent icon; in dot mode every point gets the dot.
     * A new descriptor is created on each call rather than taken from descriptorCache.
     */
    private BitmapDescriptor getMarkerIcon(Track track) {
        if (config.isMapLine()) {
            return (track.isRotate && track.angle != -1) ? BitmapDescriptorFactory.
                    fromResource
                    (R.drawable.ic_marker_direct)
                    : BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_trans);
        }
        return BitmapDescriptorFactory.fromResource(R.drawable.history_dot);
    }

    /**
     * The helper is fetched once with the application context and kept until onDestroy releases
     * it.
     */
    public MyDBHelper getDbHelper() {
        if (dbHelper == null) {
            dbHelper = (MyDBHelper) OpenHelperManager.getHelper(activity.getApplicationContext(),
                    MyDBHelper.class);
        }

        return dbHelper;
    }

    /**
     * Back can cancel the dialog but a touch outside it cannot.
     */
    private void initLoadingDialog() {
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage(getActivity().getString(R.string.loading));
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Reloading the same day returns early, so picking the current day again keeps what is on
     * screen. update() sets selectedDate to null after a failed response so the same day can load
     * again. date must not be null. The loading dialog is shown only when isInit is true.
     */
    @Override
    public void loadData(User userObject, final Date date, boolean isInit) {
        if (selectedDate != null && CommonUtils.isSameDay(selectedDate.getTime(), date.getTime())) {
            return;
        }

        selectedDate = date;
        selectedUser = userObject;

        removeSafeZone();
        currentTrack = null;

        trackList.clear();
        resetTrackView();
        if (isInit) {
            loadingDialog.show();
        }

    }

    @Override
    public void refreshView() {
    }

    /**
     * The stub must be inflated before initViews, because the text views and play button it looks
     * up live in that layout.
     */
    @Override
    public void inflateContent() {
        containerStub.setLayoutResource(R.layout.layout_history_track);
        containerStub.inflate();

        initViews(getView());
        zoomOutButton = getView().findViewById(
                R.id.item_zoomout);
        zoomInButton = getView().findViewById(
                R.id.item_zoomin);
        zoomOutButton.setOnClickListener(zoomClickListener);
        zoomInButton.setOnClickListener(zoomClickListener);
    }

    @Override
    public void onDeactivated() {
        super.onDeactivated();
    }

    @Override
    public View getInfoContents(Marker arg0) {
        return null;
    }

    /**
     * Returns an empty, gone view so a marker tap shows no visible info window; the map SDK then
     * skips getInfoContents.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        final View hide = new View(getActivity().getApplicationContext());
        hide.setVisibility(View.GONE);
        return hide;
    }

    /**
     * Keeps the record and correction overlays pinned to the selected point while the camera
     * moves.
     */
    @Override
    public void onCameraChange(CameraPosition cp) {
        if (map != null) {
            updateScreenPosition();
            updateCorrectPosition();
        }
    }

    /**
     * During playback only the pulse is rescaled. Otherwise markers for points that entered the
     * view are added. Both paths then realign the overlays.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cp) {
        if (map != null) {
            Projection projection = map.getProjection();
            if (isRippleRunning()) {
                updateRippleScale(projection.getVisibleRegion(), (int) cp.zoom);
            } else {
                updateVisibleTracks(projection.getVisibleRegion());
            }
            updateScreenPosition();
            updateCorrectPosition();
        }
    }

    /**
     * Converts the selected point to screen pixels for the correction fragment; skipped when
     * nothing is selected.
     */
    private void updateCorrectPosition() {
        if (map != null) {
            Projection projection = map.getProjection();
            if (currentTrack != null && correctFragment != null) {
                Point pt = projection.toScreenLocation(new LatLng(currentTrack.getLat(),
                        currentTrack.getLng()));
                correctFragment.setPoint(pt);
            }
        }
    }

    @Override
    public void onCancel() {
    }

    /**
     * activity and config are cached here, and later methods use both without null checks. The
     * update receiver registered here is unregistered in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        config = SettingsStore.getInstance(getActivity());
        // Converts the 4 dp line width into pixels, for example 2.0 density gives 8 px.
        lineWidth = 4.0f * activity.getResources().getDisplayMetrics().density;
        screenWidth = getActivity().getWindowManager().getDefaultDisplay()
                .getWidth();

        IntentFilter intentFilter = new IntentFilter(
                "com.qihoo360.antilostwatch.elder.ACTION_UPDATE_TRACK_AFTER_CORRECT");
        activity.registerReceiver(updateReceiver, intentFilter);
    }

    /**
     * Needs initViews to have set map, since the listeners are cleared without a null check.
     * Listeners are detached before map.clear, and map is set to null last so any later callback
     * hits the null checks.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        stopAnimations(true);
        unregisterUpdateReceiver(updateReceiver);
        map.setOnMapLoadedListener(null);
        map.setOnCameraChangeListener(null);
        map.setOnMarkerClickListener(null);
        map.setInfoWindowAdapter(null);
        map.setOnInfoWindowClickListener(null);
        map.setOnMapClickListener(null);
        map.clear();

        if (geocoder != null) {
            geocoder.destroy();
            geocoder = null;
        }

        removeTrackMarker(currentTrack);

        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }

        map = null;
        descriptorCache.clear();
    }

    private void unregisterUpdateReceiver(final BroadcastReceiver updateReceiver) {
        if (updateReceiver != null) {
            activity.unregisterReceiver(updateReceiver);
        }
    }

    @Override
    public void onFinish() {
    }

    /**
     * Once the map tiles are ready, the page listener is told to handle the current day.
     */
    @Override
    public void onMapLoaded() {
        if (map != null && pageListener != null) {
            pageListener.onDayChanged();
        }
    }

    /**
     * Forwards the pause to the map fragment found in the host activity's fragment manager.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (activity != null && activity instanceof FragmentActivity
                && ((FragmentActivity) activity).getSupportFragmentManager() != null) {
            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            Fragment fragment = fm.findFragmentById(R.id.map);
            if (fragment != null && fragment instanceof SupportMapFragment) {
                SupportMapFragment mapFragment = (SupportMapFragment) fragment;
                mapFragment.onPause();
            }
        }
    }

    /**
     * Mirrors onPause so the map fragment's resume follows this fragment's.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (activity != null && activity instanceof FragmentActivity
                && ((FragmentActivity) activity).getSupportFragmentManager() != null) {
            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            Fragment fragment = fm.findFragmentById(R.id.map);
            if (fragment != null && fragment instanceof SupportMapFragment) {
                SupportMapFragment mapFragment = (SupportMapFragment) fragment;
                mapFragment.onResume();
            }
        }
    }

    /**
     * A touch-down hides the correction fragment. On each move, velocity is computed in pixels per
     * second. When both axes are at most 10 px/s, markers for newly visible points are added; for
     * example vX 4 and vY -8 give a max of 8, which qualifies.
     */
    @Override
    public void onTouch(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                setCorrectFragmentVisible(false);
                break;

            case MotionEvent.ACTION_MOVE:
                final VelocityTracker vt = velocityTracker;
                vt.computeCurrentVelocity(1000);

                final float vX = vt.getXVelocity();
                final float vY = vt.getYVelocity();

                final float maxV = Math.max(Math.abs(vX), Math.abs(vY));

                // add markers that came into view once the map has almost stopped moving
                if (maxV <= 10.0f && map != null) {
                    updateVisibleTracks(map.getProjection().getVisibleRegion());
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inflateContent();
    }

    /**
     * num counts all list entries, null ones included, so focusOnTrack zooms in only when the list
     * has exactly one entry. Any exception during drawing is printed and swallowed.
     */
    void showTracks(List trackList2) {
        if (map == null || trackList2 == null || trackList2.size() == 0) {
            return;
        }

        try {
            final int num = trackList2.size();
            LatLngBounds.Builder latBuilder = LatLngBounds.builder();

            final boolean isDrawPolyLine = config.isMapLine();
            Track focusTrack = null;
            if (isDrawPolyLine) {
                focusTrack = buildRoutePolyline(trackList2, latBuilder);
            } else {
                focusTrack = addTrackMarkers(trackList2, latBuilder);
            }

            focusOnTrack(focusTrack, latBuilder, num);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The head image is set on the focused point's stored options before its marker exists, so the
     * marker is created with that icon. The point becomes currentTrack and fills the panel without
     * autoplay. The circle is removed, and the camera animates for 1 s with MapAnimationCallback.
     */
    private void focusOnTrack(Track focusTrack, LatLngBounds.Builder latBuilder, final int num) {
        if (focusTrack != null) {
            User currentUser = WatchApplication.getCurrentUser();
            Bitmap marker = BaseUIActivity.createHeadMarker(getActivity(), true, currentUser);
            focusTrack.getMarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(marker));

            currentTrack = focusTrack;
            showTrackInfo(currentTrack, 0, false);

            final boolean zoomIn = num == 1;
            CameraUpdate cu = buildCameraUpdate(latBuilder, focusTrack, zoomIn);
            removeSafeZone();
            map.animateCamera(cu,
                    1000L, new MapAnimationCallback(this));
        }
    }

    /**
     * Reselecting the same coordinates does nothing. The old selection gets its normal icon back,
     * rotated only in route mode. The new one gets the head image without rotation. The overlays
     * then move to the new point.
     */
    final void selectTrack(Track track) {
        if (isSelectedTrack(track)) {
            return;
        }

        if (currentTrack != null) {
            BitmapDescriptor descriptor = getMarkerIcon(currentTrack);
            showTrackMarker(currentTrack, descriptor, config.isMapLine());
        }

        User currentUser = WatchApplication.getCurrentUser();
        Bitmap marker = BaseUIActivity.createHeadMarker(activity, true, currentUser);
        showTrackMarker(track, BitmapDescriptorFactory.fromBitmap(marker), false);

        currentTrack = track;
        updateScreenPosition();
        updateCorrectPosition();
    }

    /**
     * Data for a device other than the selected user is cleared and dropped. Points are accepted
     * only while trackList is empty, and only when the first trace falls on the selected day. They
     * are copied, the caller's list is cleared, and the combined list is sorted before drawing.
     */
    private void handleTrackPage(TrackQuery track, ArrayList traces) {
        if (traces == null) {
            return;
        }

        if (!selectedUser.getId().equals(track.deviceId)) {
            traces.clear();
            return;
        }

        if (traces.size() > 0 && trackList.size() == 0) {
            Track firstTrace = (Track) traces.get(0);
            if (!CommonUtils.isSameDay(selectedDate.getTime(), firstTrace.getTime()
                    .getTime())) {
                return;
            }

            trackList.addAll(traces);
            traces.clear();
            CommonUtils.sortTracks(trackList);

            showTracks(trackList);
        }
    }

    /**
     * Resets the record fragment, removes every overlay from the map and hides the correction
     * fragment.
     */
    final void clearTrackView() {
        if (recordFragment != null) {
            recordFragment.reset();
        }
        if (map != null) {
            map.clear();
        }

        hideCorrectFragment();
    }

    private void hideCorrectFragment() {
        setCorrectFragmentVisible(false);
    }

    /**
     * With one point, the selected marker shakes horizontally, 10 cycles via CycleInterpolator.
     * With several points, the camera animates for 500 ms to fit all of them, using
     * MapAnimationResetCallback.
     */
    final void zoomToFocusTrack() {
        if (trackList == null || trackList.size() <= 0) {
            return;
        }

        final Track focusTrack = trackList.size() == 1 ? getCurrentOrLastTrack() : currentTrack;

        if (trackList.size() == 1) {
            if (focusTrack != null && focusTrack.getMarker() != null) {
                if (shakeAnimator == null) {
                    shakeAnimator = new MarkerShakeAnimator(null, new CycleInterpolator(10));
                    shakeAnimator.setListener(animationListener);
                }
                if (shakeAnimator.isRunning()) {
                    shakeAnimator.cancel();
                }

                MarkerGroup markerGroup = currentTrack.getMarker();
                shakeAnimator.setMarker(markerGroup);

                // shake the marker from a point slightly left of it back to its position
                LatLng toLatLng = markerGroup.getPosition2();
                Projection projection = map.getProjection();
                final Point point = projection.toScreenLocation(toLatLng);
                point.offset(-10, 0);
                LatLng startLatlng = projection.fromScreenLocation(point);
                shakeAnimator.start(startLatlng, toLatLng);
            }
        } else {
            LatLngBounds.Builder builder = LatLngBounds.builder();
            for (final Iterator it = trackList.iterator(); it.hasNext();) {
                final Track t = (Track) it.next();
                final LatLng loc = new LatLng(t.getLat(), t.getLng());
                builder.include(loc);
            }
            CameraUpdate cu = buildCameraUpdate(builder, focusTrack, false);

            map.animateCamera(cu,
                    500, new MapAnimationResetCallback(this));
        }
    }

    private boolean isRippleRunning() {
        return (pulseOverlay != null && pulseOverlay.isRunning());
    }

    /**
     * The overlay is built once per playback, over trackList, with HistoryTrackPlayer as its
     * listener and the selected user's head image as its icon. A running overlay is stopped before
     * restarting, and it is scaled to the current zoom before start.
     */
    final void startRipple() {
        if (pulseOverlay == null) {
            pulseOverlay = new PulseOverlay(map, trackList);
            pulseOverlay.setListener(new HistoryTrackPlayer(this));
            final Bitmap marker = BaseUIActivity.createHeadMarker(activity, true, selectedUser);
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(marker);
            pulseOverlay.setIcon(bitmap);
        }
        if (pulseOverlay.isRunning()) {
            pulseOverlay.stop(true);
        }
        Projection projection = map.getProjection();
        updateRippleScale(projection.getVisibleRegion(),
                (int) map.getCameraPosition().zoom);
        pulseOverlay.start();
    }

    /**
     * Moves the record fragment's button and the correction fragment to the selected point's
     * current screen position.
     */
    private void updateScreenPosition() {
        if (map == null) {
            return;
        }
        final Projection projection = map.getProjection();
        if (currentTrack != null) {
            final LatLng cuLatLng = new LatLng(currentTrack.getLat(), currentTrack.getLng());
            Point actualPoint = projection.toScreenLocation(cuLatLng);
            if (recordFragment != null) {
                recordFragment.positionButton(actualPoint);
            }
            moveCorrectFragment(actualPoint);
        }
    }

    /**
     * Falls back to the newest entry when nothing is selected, since the list is sorted before
     * drawing.
     */
    private Track getCurrentOrLastTrack() {
        if (currentTrack != null) {
            return currentTrack;
        } else if (trackList != null && trackList.size() > 0) {
            return (Track) trackList.get(trackList.size() - 1);
        } else {
            return null;
        }
    }

    /**
     * devconfigid must not be null. The refresh runs only when the id matches the selected user.
     */
    void reloadIfSameId(String devconfigid) {
        if (devconfigid.equals(selectedUser.getId())) {
            stopLoading();
        }
    }

    /**
     * The splash request runs only when the day's response carried at least one trace.
     */
    private void requestTrackPoi(final String deviceId, int size2) {
        if (size2 > 0) {
            SplashRecordStore.requestSplash(deviceId, new HistoryTitleListener(this));
        }
    }

    /**
     * Only TrackInfo objects with leftMargin 4 are handled. A retcode of 0 with errcode 100 counts
     * as success. An empty success for the selected device shows the empty state, plus a toast
     * when realtime is set, and the splash request runs only when the selected day is today. A
     * failure for the selected device shows the error, marks the panel failed and clears
     * selectedDate. handleTrackPage runs in both cases, and the dialog is dismissed only for
     * realtime responses of the selected device.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof TrackObservable && data != null) {
            TrackInfo trackInfo = (TrackInfo) data;
            switch (trackInfo.leftMargin) {
                case 4:
                    if (selectedDate != null) {
                        final BaseEvent event = trackInfo.event;
                        int retCode = trackInfo.event.getInt("retcode");
                        int errCode = trackInfo.event.getInt("errcode");

                        ArrayList traces = (ArrayList) event.get("trace");
                        if (retCode == 0 && errCode == 100) {
                            if (traces.size() == 0
                                    && selectedUser.getId().equals(trackInfo.track.deviceId)) {

                                if (trackInfo.track.realtime) {
                                    ToastUtil.showToastById(activity,
                                            R.string.the_day_no_data);
                                }

                                showTrackInfo(null, 2, true);
                            }

                            if (selectedUser.getId().equals(trackInfo.track.deviceId)
                                    && CommonUtils.isSameDay(selectedDate.getTime(),
                                            new Date().getTime())) {
                                requestTrackPoi(trackInfo.track.deviceId, traces.size());
                            }
                        } else {
                            if (selectedUser.getId().equals(trackInfo.track.deviceId)) {
                                ErrorHelper.showError(activity, errCode);
                                showTrackInfo(null, 3, true);
                                selectedDate = null;
                            }
                        }

                        handleTrackPage(trackInfo.track, traces);
                        if (selectedUser.getId().equals(trackInfo.track.deviceId)
                                && trackInfo.track.realtime) {
                            dismissQuietly(loadingDialog);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 广播接收器
     */
    private BroadcastReceiver updateReceiver = new TrackUpdateReceiver(this);
    /**
     * These listeners are created together with the fragment instance, so they exist before
     * onCreate registers the receiver and initViews attaches them to the map and zoom buttons.
     */
    private AMap.OnMarkerClickListener markerClickListener = new TrackMarkerClickListener(this);
    private AnimationListener animationListener = new MarkerEventListener(this);
    private View.OnClickListener zoomClickListener = new ZoomClickListener(this);

}
