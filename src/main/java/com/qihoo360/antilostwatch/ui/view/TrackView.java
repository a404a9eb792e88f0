/*
 * Loads a watch user's location points for one day, draws them on an AMap map and keeps the
 * address bar below the map in step with the selected point. A load starts in loadDate, loadToday
 * or refreshTrackDay and goes through loadDay and loadTracks. Offline, those read temporary rows
 * from the local ORMLite table; online, they ask TrackLoader, whose answer arrives later through
 * update() from TrackObservable and passes through dispatchTrackResult, onTrackResult and
 * mergeNewTracks into showTracks. showTracksOfType moves the camera and posts MSG_SHOW_TRACK,
 * whose handler adds the head marker, focuses it and starts the heading, path, pulse and safe-zone
 * drawings. trackList, selectedTrack, the pending handler messages and the flags mapLoaded,
 * trackShown and watchBound are shared by all these paths. initView registers the observer and
 * receivers that releaseDbHelper removes; after releaseDbHelper, aMap is null.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.Projection;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.VisibleRegion;
import com.amap.api.services.core.LatLonPoint;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.RealTimeTrack;
import com.qihoo360.antilostwatch.dao.model.Track;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.api.result.BaseEvent;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.DeviceTypeHelper;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.Logger;
import com.qihoo360.antilostwatch.manager.MapUtils;
import com.qihoo360.antilostwatch.manager.ReverseGeocoder;
import com.qihoo360.antilostwatch.manager.SettingsStore;
import com.qihoo360.antilostwatch.manager.TimestampStore;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.manager.UnreadNotifier;
import com.qihoo360.antilostwatch.manager.anim.MarkerPulseAnimator;
import com.qihoo360.antilostwatch.manager.anim.MarkerRotateAnimator;
import com.qihoo360.antilostwatch.map.MarkerGroup;
import com.qihoo360.antilostwatch.ui.activity.BaseUIActivity;
import com.qihoo360.antilostwatch.ui.activity.HomeActivity;
import com.qihoo360.antilostwatch.ui.activity.payment.ServiceExpiryManager;
import com.qihoo360.antilostwatch.ui.view.roundview.RoundedImageView;
import com.qihoo360.antilostwatch.ui.view.track.CorrectLocationFragment;
import com.qihoo360.antilostwatch.ui.view.track.GeoUtils;
import com.qihoo360.antilostwatch.ui.view.track.MarkerMoveAnimator;
import com.qihoo360.antilostwatch.ui.view.track.RecordPlayFragment;
import com.qihoo360.antilostwatch.ui.view.track.TrackAnimation;
import com.qihoo360.antilostwatch.ui.view.track.TrackHelper;
import com.qihoo360.antilostwatch.ui.view.track.TrackInfo;
import com.qihoo360.antilostwatch.ui.view.track.TrackLoader;
import com.qihoo360.antilostwatch.manager.TrackObservable;
import com.qihoo360.antilostwatch.ui.view.track.TrackQuery;
import com.qihoo360.antilostwatch.ui.view.track.TrackViewFullLevelFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This is the view of the track record page.
 */
public class TrackView extends BaseView implements Handler.Callback,
        AMap.CancelableCallback, AMap.InfoWindowAdapter,
        AMap.OnCameraChangeListener, AMap.OnMapLoadedListener, AMap.OnMapTouchListener, Observer{

    /**
     * Length of one grow-and-fade cycle, in milliseconds, given to both pulse animators.
     * startPulseCircles starts the second pulse 1000 ms after the first, so with 2000 ms the two
     * rings run half a cycle apart.
     */
    private static long circleAnimDurationMillis = 2000;
    // circle config
    static int circleRed = 3;
    /**
     * These colour parts are joined by Color.argb in startPulseCircles: strokeAlpha 204 gives the
     * ring edge and fillAlpha 51 gives the fainter inside of both pulse circles.
     */
    static int circleGreen = 169;
    static int circleBlue = 244;
    static int circleFillAlpha = 51;
    static int circleStrokeAlpha = 204;
    /**
     * Stroke width passed to CircleOptions for both pulse circles; the safe-zone circle sets its
     * own width of 2.0F separately.
     */
    private static int circleStrokeWidth = 2;
    /**
     * Full turn in degrees. Marker rotation is stored as BEARING_MAX minus the travel bearing, so
     * a bearing of 90 becomes a rotate angle of 270.
     */
    private static final int BEARING_MAX = 360;
    /**
     * Display no track marker
     */
    private static final int TRACK_TYPE_NONE = 0;
    /**
     * Display track polyline &amp; markers
     */
    private static final int TRACK_TYPE_ALL = 1;
    /**
     * Display only latest track marker
     */
    private static final int TRACK_TYPE_LATEST = 2;
    /**
     * Used only for the realtime move animation. showTracksOfType hands this type to
     * startTrackAnimation and returns before any camera move. isMarkerTypeChanged does not count a
     * switch from LATEST to SMART as a change, so the drawn marker survives it.
     */
    private static final int TRACK_TYPE_SMART = 3;

    /**
     * Message codes for handleMessage. clearAll, onUserChanged, resetTrackState and
     * releaseDbHelper remove them, so a delayed message cannot draw on a map that has since been
     * cleared.
     */
    private static final int MSG_SHOW_TRACK = 3;
    private static final int MSG_ANIMATE_HEAD = 4;
    private static final int MSG_SHOW_PULSE_FIRST = 5;
    private static final int MSG_SHOW_PULSE_SECOND = 6;
    private static final int MSG_REFRESH_HEAD = 7;
    private static final int MSG_SHOW_ANIMATE_SAFE_ZONE = 8;
    /**
     * initView registers receivers for the first three actions. The timeline and connected-info
     * actions are only sent from this view.
     */
    private static final String ACTION_REFRESH_TRACK = "com.qihoo360.antilostwatch.elder.ACTION_REFRESH_TRACK";
    private static final String ACTION_DEVICE_MEMBER_CHANGED = "com.qihoo360.antilostwatch.elder.ACTION_DEVICE_MEMBER_CHANGED";
    private static final String ACTION_UPDATE_TRACK_AFTER_CORRECT = "com.qihoo360.antilostwatch.elder.ACTION_UPDATE_TRACK_AFTER_CORRECT";
    private static final String ACTION_REFRESH_TIMELINE = "com.qihoo360.antilostwatch.elder.refresh.timeline";
    private static final String ACTION_UPDATE_CONNECTED_INFO = "com.qihoo360.antilostwatch.elder.ACTION_UPDATE_CONNECTED_INFO";

    /**
     * Obtained on the first map touch and recycled on ACTION_UP or ACTION_CANCEL. A new one is
     * therefore obtained for each gesture.
     */
    private VelocityTracker velocityTracker;
    // shared properties
    AMap aMap;
    /**
     * Reverse geocoder for a focused point that has no address and no poi. releaseDbHelper
     * releases it and sets it to null, and updateTrackInfo skips the lookup when it is null.
     */
    private ReverseGeocoder geocodeSearch;
    SettingsStore userSettings;
    /**
     * Set each time focusMarker focuses a marker. getJumpDelayMills reads it to hold back incoming
     * results for a few seconds after a focus.
     */
    private long lastFocusTimeMillis;
    // tool bar variables
    private TextView addressText;
    private TextView infoText;
    private TextView poiText;
    // track variables
    List trackList = null;
    Track selectedTrack = null;
    /**
     * Map from drawable resource id to its BitmapDescriptor, filled by getCachedIcon. Repeated
     * direction icons share one descriptor this way.
     */
    private SparseArray bitmapCache = new SparseArray();
    /**
     * Marker type last passed to showTracksOfType. When a different type arrives, the whole map is
     * cleared first.
     */
    private int currentMarkerType = TRACK_TYPE_NONE;
    private Polyline trackPolyline = null;
    /**
     * Time of the last network request. loadDate and loadTracks do nothing while less than 2000 ms
     * have passed since it. onUserChanged resets it to 0 so the next load is not held back.
     */
    private long lastLocateTimeMillis = 0;
    /**
     * Set once a latest point has been chosen and drawn. onMapLoaded and the offline path in
     * loadTracks use it to avoid showing the same list twice.
     */
    AtomicBoolean trackShown = new AtomicBoolean(false);
    /**
     * Last user id checked by checkLocationRequest, so that check runs only once per change of
     * user.
     */
    private String lastUserId = null;
    /**
     * Created in initView with this view as its callback. In edit mode it stays null.
     */
    Handler handler = null;
    // the selected date
    private String selectedDate = null;
    /**
     * Created on first use by getLoadTrackDataTask.
     */
    private TrackLoader loadTrackDataTask = null;
    /**
     * Cache of user id to the last track time from TrackHelper.queryLastTime. A miss in
     * getLastTime fills it, and mergeNewTracks refreshes it after each merge.
     */
    private HashMap userLastTimeMap = new HashMap();
    /**
     * Circle around the selected point whose radius comes from getSafeZoneRadius. At most one
     * exists; showSafeZone removes the old one before drawing.
     */
    private Circle safeZoneCircle = null;
    // total moving distance
    private int totalDistance = 0;
    /**
     * Plain Handler bound to the thread that builds the view. It posts the delayed result dispatch
     * and the record check task, apart from the message-based handler.
     */
    private Handler mainHandler = new Handler();
    /** Whether the maps are loaded. */
    private AtomicBoolean mapLoaded = new AtomicBoolean(false);
    /**
     * Fragment overlay placed at the selected point's screen position. It is hidden rather than
     * updated when DeviceTypeHelper.isTypeThreeUser holds.
     */
    private RecordPlayFragment recordPlayFragment = null;
    CorrectLocationFragment correctLocationFragment = null;
    /**
     * Set at the end of releaseDbHelper.
     */
    private boolean isDestroyed = false;
    // avoid loading toast twice sometimes
    private String toastUserId = null;
    /**
     * Made once and reused. loadDate shows it only when the current user id differs from
     * toastUserId, so repeated loads for one user show it once. update() cancels it when a result
     * arrives.
     */
    private Toast loadingToast = null;
    /**
     * Set true by every result in update(), whatever its error code, and cleared by onUserChanged.
     * It gates the realtime animation, the automatic show in onMapLoaded and the power-off wording
     * in updateTrackView.
     */
    private AtomicBoolean watchBound = new AtomicBoolean(false);
    /**
     * Starts true, so before onResume2 runs showTracksOfType jumps the camera and shows the marker
     * at once instead of animating.
     */
    private boolean isPaused = true;
    /**
     * When 1, the empty-state address line shows the user-list text instead of the no-address
     * text.
     */
    private int getUserListFlag = 0;
    /**
     * Replaced in initView by 4 times the display density, so the line is 4 dp wide.
     */
    private float polylineWidth = 4f;
    CustomDialog powerOffDialog = null;
    private MarkerMoveAnimator pathAnimator = null;
    private MarkerRotateAnimator headingAnimator = null;
    private Circle pulseCircleFirst = null;
    private Circle pulseCircleSecond = null;
    private MarkerPulseAnimator pulseAnimatorFirst = null;
    private MarkerPulseAnimator pulseAnimatorSecond = null;
    /**
     * True once a newest head marker has been added by showLatestTrack or updateLatestMarker.
     * removeTrackMarker and clearAll clear it, and updateLatestMarker reuses the current marker
     * only while it is true.
     */
    private boolean newestMarkerShown = false;
    /**
     * Zoom from the previous camera event. Pulse circle sizes are recomputed only when the zoom
     * differs from it.
     */
    private float lastZoom = 0f;
    private TrackViewFullLevelFragment fullLevelFragment = null;
    /**
     * Marker for the phone's own location, built from the current user's avatar.
     * removeLocationMarker removes it when the setting to show it is off.
     */
    private MarkerGroup phoneLocationMarker = null;
    AMapLocation lastPhoneLocation = null;
    private View gotoChildButton = null;
    /**
     * Set after focusMarker handles a type-three user. While it is set, buildCameraUpdate only
     * pans to a point and keeps the zoom the user chose; onUserChanged clears it.
     */
    boolean cameraLatLngOnly = false;
    private View.OnClickListener trackClickListener = new TrackShareClickListener(this);
    private AMap.OnMarkerClickListener markerClickListener = new TrackMarkerClickListener(this);
    /**
     * Camera animation made for each focused marker. focusMarker cancels the previous one before
     * making a new one.
     */
    private TrackAnimation trackAnimation = null;
    private BroadcastReceiver refreshTrackReceiver = new TrackRefreshReceiver(this);
    private BroadcastReceiver deviceMemberReceiver = new TrackReloadReceiver(this);
    private BroadcastReceiver correctTrackReceiver = new TrackLocationReceiver(this);
    /**
     * Set by onRealtimeRequest. showRealtimeSuccess shows its success toast only while it is set
     * and then clears it, so one request gives one toast.
     */
    private boolean realtimeMode = false;
    private View.OnClickListener gotoChildClickListener = new TrackMapNavigateClickListener(this);

    /**
     * Both constructors end in initView, so every field set there is ready once construction
     * returns.
     */
    public TrackView(Context context) {
        super(context);
        initView();
    }

    public TrackView(Context context, AttributeSet set) {
        super(context, set);
        initView();
    }

    /**
     * Null-safe check used before stopping the path animator, which is made on first use in
     * startPathAnimation.
     */
    private boolean isPathAnimating() {
        return pathAnimator == null ? false : pathAnimator.isRunning();
    }

    private boolean isHeadingAnimating() {
        return headingAnimator == null ? false : headingAnimator.isRunning();
    }

    private void startRealtimeMode() {
        realtimeMode = true;
        ToastUtil.showToastById(context, R.string.start_realtime_mode);
    }

    private void showRealtimeSuccess() {
        if (realtimeMode) {
            ToastUtil.showToastById(context, R.string.realtime_location_success);
            realtimeMode = false;
        }
    }

    /**
     * Both removes the marker from the map and destroys it, then drops the reference, so the next
     * updatePhoneLocation builds a new one.
     */
    private void removeLocationMarker() {
        if (phoneLocationMarker != null) {
            phoneLocationMarker.removeAll();
            phoneLocationMarker.destroyAll();
        }
        phoneLocationMarker = null;
    }

    private void hideCorrectLocation() {
        setCorrectVisible(false);
    }

    /**
     * Tear-down counterpart of initView. The map listeners are cleared and clearAll runs while
     * aMap is still set, because clearAll calls aMap.clear(). aMap is set to null only after that.
     * The receivers and observer are removed here, and the pending messages and animators are
     * stopped so no delayed callback touches the released map.
     */
    @Override
    public void releaseDbHelper() {
        super.releaseDbHelper();
        aMap.setOnMapLoadedListener(null);
        aMap.setOnCameraChangeListener(null);
        aMap.setOnMarkerClickListener(null);
        aMap.setInfoWindowAdapter(null);
        aMap.setOnInfoWindowClickListener(null);
        aMap.setOnMapClickListener(null);
        clearAll();
        if (geocodeSearch != null) {
            geocodeSearch.release();
            geocodeSearch = null;
        }
        aMap = null;
        // This may create a TrackLoader only to clear its pending work, because the loader is made
        // lazily.
        getLoadTrackDataTask().clearPending();
        // Resets the shared observable, which drops this view as an observer of track results.
        TrackObservable.reset();
        unregister(refreshTrackReceiver);
        unregister(deviceMemberReceiver);
        unregister(correctTrackReceiver);
        isDestroyed = true;
        if (loadingToast != null) {
            loadingToast.cancel();
        }
        if (isPathAnimating()) {
            pathAnimator.stop();
        }
        handler.removeMessages(MSG_ANIMATE_HEAD);
        handler.removeMessages(MSG_SHOW_TRACK);
        handler.removeMessages(MSG_SHOW_ANIMATE_SAFE_ZONE);
        handler.removeMessages(MSG_REFRESH_HEAD);
        if (isHeadingAnimating()) {
            headingAnimator.cancel();
        }
        if (isPulseAnimatingFirst()) {
            pulseAnimatorFirst.cancel();
        }
        if (isPulseAnimatingSecond()) {
            pulseAnimatorSecond.cancel();
        }
    }

    /**
     * Null receivers are skipped. Each receiver passed here was registered in initView.
     */
    private void unregister(BroadcastReceiver receiver) {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    /**
     * The result code is not read; any reply turns realtime mode on and shows the start toast.
     */
    public void onRealtimeRequest(int ret) {
        startRealtimeMode();
    }

    /**
     * Empty CancelableCallback method, so cancelling a camera animation does nothing here.
     */
    @Override
    public void onCancel() {
    }

    /**
     * 地图View初始化
     */
    public void initView() {
        // Density turns the 4 dp polyline width into pixels, for example 4 × 3.0 = 12 px on a
        // density-3 screen.
        final float density = context.getResources().getDisplayMetrics().density;
        polylineWidth = 4.0F * density;
        // Gives the map SDK its storage directory before the map fragment's map is fetched.
        MapsInitializer.sdcardDir = CommonUtils.getSdcardDir();
        userSettings = SettingsStore.getInstance(context);
        View view = inflater.inflate(R.layout.layout_track, null);
        addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // In the layout editor only the layout is inflated; the handler, map, fragments and
        // receivers are left unset.
        if (!isInEditMode()) {
            // From here on, track results from TrackObservable reach update().
            TrackObservable.getInstance().addObserver(this);
            handler = new Handler(this);
            addressText = (TextView) view.findViewById(R.id.item_address_text);
            infoText = (TextView) view.findViewById(R.id.item_info_text);
            poiText = (TextView) view.findViewById(R.id.item_poi_text);
            geocodeSearch = new ReverseGeocoder(context);
            FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
            // The context must be a FragmentActivity holding a SupportMapFragment with id map;
            // this cast and findFragmentById rely on it.
            aMap = ((SupportMapFragment) fm.findFragmentById(R.id.map)).getMap();
            // The load listener is set before the readiness check, so onMapLoaded still arrives
            // when the rest of the setup below is skipped.
            aMap.setOnMapLoadedListener(this);
            // UI settings and the camera, marker and info-window listeners are set only when
            // MapUtils.checkMapReady reports the map is usable.
            if (MapUtils.checkMapReady(context, aMap)) {
                UiSettings uiSettings = aMap.getUiSettings();
                uiSettings.setZoomControlsEnabled(false);
                uiSettings.setScaleControlsEnabled(false);
                uiSettings.setTiltGesturesEnabled(false);
                uiSettings.setRotateGesturesEnabled(false);
                uiSettings.setLogoPosition(2);
                aMap.setOnCameraChangeListener(this);
                aMap.setOnMarkerClickListener(markerClickListener);
                aMap.setInfoWindowAdapter(this);
            }
            // The full-level fragment gets both the map and its view so it can work with both
            // directly.
            fullLevelFragment = (TrackViewFullLevelFragment) fm.findFragmentById(R.id.full_level_fragment);
            fullLevelFragment.setMap(aMap);
            fullLevelFragment.setMapView(view.findViewById(R.id.map));
            recordPlayFragment = (RecordPlayFragment) fm.findFragmentById(R.id.record_fragment);
            correctLocationFragment = (CorrectLocationFragment) fm.findFragmentById(R.id
                    .correct_location_fragment);
            gotoChildButton = findViewById(R.id.goto_child_location);
            gotoChildButton.setOnClickListener(gotoChildClickListener);
            // register receiver for broadcast
            IntentFilter filter = new IntentFilter(ACTION_REFRESH_TRACK);
            // Each receiver registered here is unregistered in releaseDbHelper.
            context.registerReceiver(refreshTrackReceiver, filter);
            filter = new IntentFilter(ACTION_DEVICE_MEMBER_CHANGED);
            context.registerReceiver(deviceMemberReceiver, filter);
            filter = new IntentFilter(ACTION_UPDATE_TRACK_AFTER_CORRECT);
            context.registerReceiver(correctTrackReceiver, filter);
        }
    }

    /**
     * super runs first so children still get the touch, and its result is returned unchanged. This
     * method only watches the gesture start.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = super.dispatchTouchEvent(ev);
        final int action = ev.getAction();
        // Masking with ACTION_MASK drops the pointer-index bits, so a down event from any pointer
        // layout matches ACTION_DOWN.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // 用户接触到地图
                fullLevelFragment.setUserTouched(true);
                setCorrectVisible(false);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Passes the menu state on to the full-level fragment.
     */
    public void showMenu() {
        fullLevelFragment.setMenuVisibility(true);
    }

    public void hideMenu() {
        fullLevelFragment.setMenuVisibility(false);
    }

    /**
     * For users where DeviceTypeHelper.isTypeThreeUser holds, the record-play overlay is hidden
     * instead of given the track.
     */
    public void showRecordPlayTrack(Track track) {
        if (DeviceTypeHelper.isTypeThreeUser(WatchApplication.getCurrentUser())) {
            if (recordPlayFragment != null) {
                recordPlayFragment.hideView();
            }
        } else {
            if (recordPlayFragment != null) {
                recordPlayFragment.showTrack(track);
            }
        }
    }

    /**
     * Called with a screen point computed from the map projection; the overlay is moved there, or
     * hidden for type-three users.
     */
    void updateRecordPlayPosition(Point point) {
        if (DeviceTypeHelper.isTypeThreeUser(WatchApplication.getCurrentUser())) {
            if (recordPlayFragment != null) {
                recordPlayFragment.hideView();
            }
        } else {
            recordPlayFragment.updatePosition(point);
        }
    }

    // 切换用户时执行
    public void onUserChanged(User user) {
        // Pending head and show messages are removed first, so a delayed MSG_SHOW_TRACK for the
        // previous user cannot draw after the switch.
        handler.removeMessages(MSG_ANIMATE_HEAD);
        handler.removeMessages(MSG_SHOW_TRACK);
        realtimeMode = false;
        watchBound.set(false);
        gotoChildButton.setVisibility(View.GONE);
        setGotoChildButtonLayout(user);
        // Called before the old track marker is removed, so the phone marker is shown again right
        // away with the current setting.
        updatePhoneLocation(lastPhoneLocation, true);
        fullLevelFragment.setUser(user);
        // The old selection's marker leaves the map before selectedTrack is set to null; after
        // that it could no longer be reached.
        removeTrackMarker(selectedTrack);
        cameraLatLngOnly = false;
        selectedTrack = null;
        if (trackList != null) {
            trackList.clear();
        }
        lastLocateTimeMillis = 0;
        currentMarkerType = TRACK_TYPE_NONE;
        totalDistance = 0;
        if (infoText != null) {
            poiText.setTextColor(getResources().getColor(R.color.text_grey_light));
            infoText.setVisibility(View.INVISIBLE);
        }
        // With selectedTrack null this shows the empty state and hides the go-to-child button.
        updateTrackView(selectedTrack);
        hideRecordPlay();
        hideCorrectLocation();
        if (isPathAnimating()) {
            pathAnimator.stop();
        }
        if (isHeadingAnimating()) {
            headingAnimator.cancel();
        }
        if (isPulseAnimatingFirst()) {
            pulseAnimatorFirst.cancel();
        }
        if (isPulseAnimatingSecond()) {
            pulseAnimatorSecond.cancel();
        }
    }

    /**
     * Category 3 puts the button at the right middle with no bottom margin. Every other category
     * puts it at the bottom right, lifted by the goto_child_btn_margin_bottom dimension.
     */
    private void setGotoChildButtonLayout(User user) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gotoChildButton.getLayoutParams();
        if (DeviceTypeHelper.getUserTypeCategory(user) == 3) {
            layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            layoutParams.bottomMargin = 0;
        } else {
            layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            layoutParams.bottomMargin = context.getResources()
                    .getDimensionPixelSize(R.dimen.goto_child_btn_margin_bottom);
        }
        gotoChildButton.setLayoutParams(layoutParams);
    }

    /**
     * Null-safe check, because the pulse animators are made only when their circles exist.
     */
    private boolean isPulseAnimatingFirst() {
        return pulseAnimatorFirst == null ? false : pulseAnimatorFirst.isRunning();
    }

    private boolean isPulseAnimatingSecond() {
        return pulseAnimatorSecond == null ? false : pulseAnimatorSecond.isRunning();
    }

    /**
     * Chooses between a full reload and an incremental fetch. An empty list, or a newest point
     * from another day, reloads today. Otherwise it fetches from the cached last time, when that
     * lies inside today, up to the end of today. For example, with forceToday set and a newest
     * point 90 seconds old, it returns without fetching.
     */
    public void refreshTrackDay(boolean forceToday) {
        User user = WatchApplication.getCurrentUser();
        String today = CommonUtils.formatDate(new Date().getTime());
        if (isTrackListEmpty()) {
            loadDate(today);
        } else {
            Track lastTrack = (Track) trackList.get(trackList.size() - 1);
            if (!CommonUtils.formatDate(lastTrack.getTime().getTime()).equals(today)) {
                loadDate(today);
            } else {
                if (forceToday) {
                    long trackTimestamp = lastTrack.getTime().getTime();
                    long current = new Date().getTime();
                    // 120000 ms is two minutes, so a point 1 minute 59 seconds old stops the
                    // forced refresh and a point 2 minutes old does not.
                    if (current - trackTimestamp < 120000) {
                        // if the last position received within 2 minutes, abort refresh
                        return;
                    }
                }
                if (user != null) {
                    Calendar calendar = Calendar.getInstance();
                    Date startDate = CommonUtils.startOfDay(calendar);
                    Date endDate = CommonUtils.endOfDay(calendar);
                    long lastTimeInMap = getLastTime(user.getId());
                    // The start of the fetch window moves up to the cached last time only when
                    // that time lies inside today. Example: cached 14:05 gives a window of 14:05
                    // to the end of today, while a cached time from yesterday keeps midnight.
                    if (startDate != null && lastTimeInMap >= startDate.getTime()
                            && lastTimeInMap <= endDate.getTime()) {
                        Calendar ct = Calendar.getInstance();
                        ct.setTimeInMillis(lastTimeInMap);
                        startDate = ct.getTime();
                    }
                    loadTracks(user.getId(), false, startDate, endDate, true);
                }
            }
        }
    }

    /**
     * Redraws the record-play overlay for the current selection only when there are points; for
     * type-three users it hides the overlay.
     */
    public void refreshRecordPlay() {
        if (!isTrackListEmpty()) {
            if (DeviceTypeHelper.isTypeThreeUser(WatchApplication.getCurrentUser())) {
                if (recordPlayFragment != null) {
                    recordPlayFragment.hideView();
                }
            } else {
                if (recordPlayFragment != null) {
                    recordPlayFragment.showTrack(getSelectTrack());
                }
            }
        }
    }

    /**
     * Reads the cache first and queries TrackHelper only on a miss; loadLastTime stores what it
     * finds.
     */
    private long getLastTime(String uid) {
        Long time = (Long) userLastTimeMap.get(uid);
        return time == null ? loadLastTime(uid) : time;
    }

    /**
     * Always queries and overwrites the cache entry. mergeNewTracks calls it after a merge so the
     * next window starts from the new last time.
     */
    private long loadLastTime(String uid) {
        long lastTime = TrackHelper.queryLastTime(uid);
        userLastTimeMap.put(uid, lastTime);
        return lastTime;
    }

    // view重新回到前台，resume执行
    @Override
    public void onResume2() {
        // isPaused is cleared before the list is redrawn, so a show started after resuming
        // animates the camera instead of jumping. The map fragment is resumed by hand because this
        // view, not a fragment, gets the resume event.
        isPaused = false;
        super.onResume2();
        if (context != null && context instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
            if (fm != null) {
                Fragment mapFragment = fm.findFragmentById(R.id.map);
                if (mapFragment != null && mapFragment instanceof SupportMapFragment) {
                    ((SupportMapFragment) mapFragment).onResume();
                }
            }
        }
        // Only refreshes the text when a list exists; getSelectTrack falls back to the newest
        // point.
        if (trackList != null) {
            updateTrackView(getSelectTrack());
        }
    }

    // view退出前台，pause执行
    @Override
    public void onPause2() {
        // Marks the view paused first, so a track shown while in the background moves the camera
        // without animation.
        isPaused = true;
        super.onPause2();
        if (context != null && context instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
            if (fm != null) {
                Fragment mapFragment = fm.findFragmentById(R.id.map);
                if (mapFragment != null && mapFragment instanceof SupportMapFragment) {
                    ((SupportMapFragment) mapFragment).onPause();
                }
            }
        }
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * Hands the point to the correct-location fragment; whether it is shown is set separately by
     * setCorrectVisible.
     */
    public void showCorrectLocation(Track latestTrack) {
        if (correctLocationFragment != null) {
            correctLocationFragment.setTrack(latestTrack);
        }
    }

    /**
     * Minutes since the newest stored point of the current user, from the database, or -1 when
     * there is none. Integer division truncates, so 119 seconds gives 1 and 4500 seconds gives 75.
     */
    private int getLastPointTimeInMin() {
        Track latest = getUserLoaction();
        if (latest == null) return -1;
        long timestamp = latest.getTime().getTime();
        return (int) ((new Date().getTime() - timestamp) / 60000);
    }

    /**
     * Any exception, such as a missing active time, counts as not active today.
     */
    private boolean isActiveToday(User user) {
        boolean active = false;
        try {
            active = isToday(CommonUtils.formatDate(user.getActiveTime().getTime()));
        } catch (Exception e) {
        }
        return active;
    }

    /**
     * Compares formatted date strings, so two times on the same calendar day match whatever their
     * hour.
     */
    private boolean isToday(String date) {
        String today = CommonUtils.formatDate(new Date().getTime());
        return today.equals(date);
    }

    /**
     * Made on first use and kept for the life of the view.
     */
    private TrackLoader getLoadTrackDataTask() {
        if (loadTrackDataTask == null) {
            loadTrackDataTask = new TrackLoader(context);
        }
        return loadTrackDataTask;
    }

    /**
     * The icon is the current user's avatar. A 0.5/0.5 anchor centres it on the phone's position.
     */
    private MarkerGroup createPhoneMarker(AMapLocation phoneLocation) {
        double lat = phoneLocation.getLatitude();
        double lng = phoneLocation.getLongitude();
        LatLng latLng = new LatLng(lat, lng);
        MarkerGroup markers = null;
        MarkerOptions options = new MarkerOptions();
        options.anchor(0.5F, 0.5F);
        options.position(latLng);
        options.icon(getPhoneRoateMarkerInsideIcons());
        markers = new MarkerGroup(aMap.addMarker(options));
        return markers;
    }

    /**
     * Inflates the rotate-inside head layout, puts the current user's avatar in it and renders the
     * view to a bitmap. The bitmap is recycled once the descriptor is made from it. Any exception
     * on the way falls back to the relationship_type_0 drawable.
     */
    private BitmapDescriptor getPhoneRoateMarkerInsideIcons() {
        BitmapDescriptor descriptor = null;
        try {
            View view = inflater.inflate(R.layout.item_marker_phone_head_rotate_inside, null);
            RoundedImageView roundedImageView = (RoundedImageView) view
                    .findViewById(R.id.item_headicon);
            User user = WatchApplication.getCurrentUser();
            Bitmap avatar = CommonUtils.getUserAvatar(context, user, -1);
            roundedImageView.setImageBitmap(avatar);
            Bitmap head = CommonUtils.viewToBitmap(view);
            descriptor = BitmapDescriptorFactory.fromBitmap(head);
            head.recycle();
        } catch (Exception e) {
            descriptor = BitmapDescriptorFactory.fromResource(R.drawable.relationship_type_0);
        }
        return descriptor;
    }

    /**
     * Newest stored point of the current user, or null when no user is signed in.
     */
    private Track getUserLoaction() {
        User user = WatchApplication.getCurrentUser();
        return user == null ? null : queryLatestTrack(user);
    }

    // 查询用户最新的位置数据
    private Track queryLatestTrack(User user) {
        // Sorts by time descending and takes the first row, so this is the newest point of this
        // uid across all days; it is null when there is none or the query fails.
        Track track = null;
        try {
            track = (Track) getHelper().getTrackDao().queryBuilder().orderBy("time",
                    false).where().eq("uid", user.getId()).queryForFirst();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return track;
    }

    /**
     * Does nothing within 2000 ms of the last network request. selectedDate is stored even with no
     * user, because mergeNewTracks later accepts only results from that day. Without a user, only
     * the list and drawings are cleared; with one, the day is loaded and the loading toast is
     * shown once per user.
     */
    public void loadDate(String date) {
        if (System.currentTimeMillis() - lastLocateTimeMillis >= 2000) {
            selectedDate = date;
            if (WatchApplication.getCurrentUser() == null) {
                if (!isTrackListEmpty()) {
                    trackList.clear();
                }
                pauseTrackAnimation(true);
                resetTrackState();
            } else {
                pauseTrackAnimation(true);
                resetTrackState();
                loadDay(date);
                if (loadingToast == null) {
                    loadingToast = Toast.makeText(context,
                            R.string.track_loading_text, Toast.LENGTH_LONG);
                }
                User user = WatchApplication.getCurrentUser();
                if (toastUserId == null || !toastUserId.equals(user
                        .getId())) {
                    toastUserId = user.getId();
                    loadingToast.show();
                }
            }
        }
    }

    /**
     * Before the network fetch, the local temporary points are read and kept only when the cached
     * last time lies within the chosen day. In that case the fetch window starts at that time so
     * only newer points are requested. Otherwise the local list is cleared and the whole day is
     * fetched. Exceptions are printed and the load stops there.
     */
    private void loadDay(String date) {
        User user = WatchApplication.getCurrentUser();
        if (user != null) {
            try {
                if (!date.equals(CommonUtils.formatDate(new Date().getTime()))) {
                    trackList.clear();
                }
                Date day = CommonUtils.parseDate(date);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(day.getTime());
                Date startDate = CommonUtils.startOfDay(calendar);
                Date endDate = CommonUtils.endOfDay(calendar);
                trackList = queryTracks(user.getId(), true);
                if (!isTrackListEmpty()) {
                    CommonUtils.sortTracks(trackList);
                    long lastTimeInMap = getLastTime(user.getId());
                    if (lastTimeInMap >= startDate.getTime() && lastTimeInMap <= endDate.getTime()) {
                        Calendar ct = Calendar.getInstance();
                        ct.setTimeInMillis(lastTimeInMap);
                        startDate = ct.getTime();
                    } else {
                        trackList.clear();
                    }
                }
                loadTracks(user.getId(), false, startDate, endDate, true);
                updateTrackView(getSelectTrack());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With no user, only the timeline is asked to refresh.
            Intent intent = new Intent(ACTION_REFRESH_TIMELINE);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Compares formatted dates without regard to case. A null date gives false, so results are
     * dropped when no day has been chosen.
     */
    private boolean isSameDay(String date, long millis) {
        String compare = CommonUtils.formatDate(millis);
        return compare.equalsIgnoreCase(date);
    }

    /**
     * Loads points by one of two routes, after the same 2000 ms throttle as loadDate. Offline, it
     * shows local temporary points straight away, or redraws the existing list if nothing is shown
     * yet. Online, it sends the request and stamps lastLocateTimeMillis; the answer comes back
     * later through update().
     */
    private void loadTracks(String uid, boolean showAll, Date startDate,
                            Date endDate, boolean fetchLatest) {
        if (System.currentTimeMillis()
                - lastLocateTimeMillis >= 2000) {
            if (!CommonUtils.isNetworkAvailable(context)) {
                if (isTrackListEmpty()) {
                    trackList = queryTracks(uid, true);
                    if (!isTrackListEmpty()) {
                        CommonUtils.sortTracks(trackList);
                    }
                    showTracks(trackList, true);
                } else {
                    if (!trackShown.get()) {
                        showTracks(trackList, true);
                    }
                }
            } else {
                getLoadTrackDataTask().loadTracks(uid, showAll, startDate, endDate, fetchLatest);
                lastLocateTimeMillis = System.currentTimeMillis();
            }
        }
    }

    /**
     * Pairs a point with its position and clears its newest flag. drawTrackList later sets the
     * flag again on the last point only.
     */
    private TrackLocationHolder wrapTrack(Track lastedTrack) {
        LatLng point = new LatLng(lastedTrack.getLat(), lastedTrack.getLng());
        lastedTrack.setNewest(false);
        TrackLocationHolder item = new TrackLocationHolder(this);
        item.latLng = point;
        item.track = lastedTrack;
        return item;
    }

    /**
     * Reads this uid's rows with the given temp flag, in ascending time, from today's midnight up
     * to now, whatever day is selected. A failed query returns null, not an empty list.
     */
    private List queryTracks(String uid, boolean temp) {
        List list = null;
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(new Date().getTime());
            Date start = CommonUtils.startOfDay(calendar);
            Date end = Calendar.getInstance().getTime();
            list = getHelper().getTrackDao().queryBuilder().orderBy("time",
                    true).where().eq("uid", uid).and().eq("temp", temp)
                    .and().between("time", start, end).query();
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Deletes every row of this uid with the given temp flag on any day. Failures are ignored.
     */
    private void deleteTracks(String uid, boolean temp) {
        try {
            DeleteBuilder builder = getHelper().getTrackDao().deleteBuilder();
            builder.where().eq("uid", uid).and().eq("temp", temp).prepare();
            builder.delete();
        } catch (Exception e) {
        }
    }

    /**
     * 按当前的标记类型显示轨迹
     */
    private void showTracks(List tracks, boolean showUnread) {
        // The type is read again from settings on each call, so turning the line display on or off
        // takes effect on the next redraw.
        showTracksOfType(tracks, showUnread, getMarkerType());
    }

    /**
     * Gives ALL only when a user is present, DeviceTypeHelper.isTypeThreeUser is false for them
     * and the line setting is on. Every other case gives LATEST, so this never returns NONE or
     * SMART.
     */
    final int getMarkerType() {
        boolean showLine = userSettings.isHomeMapLine();
        User user = WatchApplication.getCurrentUser();
        if (user != null && !DeviceTypeHelper.isTypeThreeUser(user)) {
            if (showLine) {
                return TRACK_TYPE_ALL;
            }
        }
        return TRACK_TYPE_LATEST;
    }

    /**
     * With hide true the camera animation is cancelled. Otherwise it is paused, with hide passed
     * on as false.
     */
    private void pauseTrackAnimation(boolean hide) {
        if (trackAnimation != null) {
            if (hide) {
                trackAnimation.cancel();
            } else {
                trackAnimation.pause(hide);
            }
        }
    }

    /**
     * Draws a list in the given marker type. It needs the map present and loaded, a user signed in
     * and at least one point; otherwise it does nothing. It clears everything on a type change,
     * stops running heading and path animations, and draws the list or starts the realtime
     * animation. It then moves the camera to the chosen latest point and schedules its head
     * marker.
     */
    private void showTracksOfType(List tracks, boolean showUnread, int type) {
        if (aMap != null && tracks != null && mapLoaded.get() && tracks.size() > 0) {
            User user = WatchApplication.getCurrentUser();
            if (user == null) {
                return;
            }
            Track latest = null;
            // A real type change removes the polyline, markers and overlays and resets each
            // point's marker options, so nothing drawn for the old type is left.
            if (isMarkerTypeChanged(type)) {
                clearAll();
                clearTrackMarkers(tracks);
            }
            currentMarkerType = type;
            // 如果switch到其它类型，需要取消上一个播放动画
            if (isHeadingAnimating()) {
                headingAnimator.cancel();
            }
            if (isPathAnimating()) {
                pathAnimator.stop();
            }
            switch (type) {
                case TRACK_TYPE_ALL:
                    removeTrackMarker(selectedTrack);
                    latest = drawTrackList(tracks);
                    break;
                // The realtime route draws and moves the marker itself, so the camera and
                // scheduling steps below are skipped.
                case TRACK_TYPE_SMART:
                    startTrackAnimation(tracks);
                    return;
                case TRACK_TYPE_LATEST:
                    removeTrackMarker(selectedTrack);
                    latest = showLatestOnly(tracks);
                    break;
                default:
                    break;
            }
            if (latest != null) {
                // The safe zone of the previous selection is removed before the new selection is
                // set.
                removeSafeZone();
                trackShown.set(true);
                selectedTrack = latest;
                MarkerOptions options = selectedTrack.getMarkerOptions();
                // While paused the camera jumps and the marker is scheduled with no delay and
                // showUnread off. While visible, the camera animates over 500 ms and the marker is
                // scheduled at 700 ms, after the animation should have finished.
                if (isPaused) {
                    aMap.moveCamera(buildCameraUpdate(selectedTrack));
                    if (aMap != null) {
                        scheduleTrackShow(selectedTrack, options, 0, false);
                    }
                } else {
                    aMap.animateCamera(buildCameraUpdate(selectedTrack), 500l,
                            new TrackCameraCallback(this, options, showUnread));
                    if (aMap != null) {
                        scheduleTrackShow(selectedTrack, options, 700, showUnread);
                    }
                }
            }
        }
    }

    /**
     * Any earlier pending show is dropped, so when calls come quickly only the latest point gets a
     * marker.
     */
    void scheduleTrackShow(Track latest, MarkerOptions options, int delay, boolean showUnread) {
        handler.removeMessages(MSG_SHOW_TRACK);
        TrackMarkerHolder message = new TrackMarkerHolder(this);
        message.track = latest;
        message.markerOptions = options;
        message.visible = showUnread;
        Message msg = new Message();
        msg.what = MSG_SHOW_TRACK;
        msg.obj = message;
        handler.sendMessageDelayed(msg, delay);
    }

    /**
     * With cameraLatLngOnly set, only the centre changes and the zoom stays. Otherwise TrackHelper
     * picks an update that fits the point and its safe-zone radius.
     */
    private CameraUpdate buildCameraUpdate(Track track) {
        LatLng latLng = new LatLng(track.getLat(), track.getLng());
        return cameraLatLngOnly ? CameraUpdateFactory.changeLatLng(latLng)
                : TrackHelper.cameraUpdateFor(latLng, getSafeZoneRadius(track));
    }

    /**
     * Runs only once a track result has arrived for this user. A pending realtime success toast is
     * shown first.
     */
    private void startTrackAnimation(List tracks) {
        Logger.logDebug("TrackView", "startTrackAnimation1");
        if (watchBound.get()) {
            Logger.logDebug("TrackView", "startTrackAnimation2");
            showRealtimeSuccess();
            animateLastPath(tracks);
        }
    }

    /**
     * 距上次选中标记不足一分钟时，返回还需等待的毫秒数
     * @return 等待毫秒数
     */
    private long getJumpDelayMills() {
        // Gives the wait left until 8 seconds after the last focus, or 0. Example: focused 3000 ms
        // ago gives 8000 − 3000 = 5000; focused 10000 ms ago gives −2000, which is clamped to 0.
        long diff = 0;
        if (System.currentTimeMillis() - lastFocusTimeMillis < 60000) {
            diff = -(System.currentTimeMillis() - lastFocusTimeMillis) + 8000;
        }
        diff = diff <= 0 ? 0 : diff;
        return diff;
    }

    /**
     * With no wait the result is handled at once; otherwise a TrackLoadTask posts it to the main
     * handler after the wait, so a newly focused marker is not redrawn under the user.
     */
    private void dispatchTrackResult(TrackInfo trackInfo, ArrayList arrayList) {
        long diff = getJumpDelayMills();
        if (diff <= 0) {
            onTrackResult(trackInfo.track, arrayList);
        } else {
            mainHandler.postDelayed(new TrackLoadTask(this, trackInfo, arrayList), diff);
        }
    }

    /**
     * Keeps the selected head marker above the plain point markers after more are added.
     */
    final void setHeadMarkerToTop(Track track) {
        if (track != null && track.getMarker() != null) {
            track.getMarker().bringAllToTop();
        }
    }

    /**
     * Creates the point's marker or updates its existing one with a new icon. Missing options are
     * built and stored on the point. Rotation is applied only when rotate is asked for, the point
     * is marked isRotate and its angle is not −1; an existing marker that fails that test is set
     * back to 0 degrees.
     */
    private void updateTrackMarker(Track track, BitmapDescriptor descriptor, boolean rotate) {
        if (aMap == null || track == null) return;
        MarkerGroup markers = track.getMarker();
        if (markers == null) {
            MarkerOptions options = track.getMarkerOptions();
            if (options == null) {
                LatLng point = new LatLng(track.getLat(), track.getLng());
                options = buildMarkerOptions(track, descriptor, point);
                track.setMarkerOptions(options);
            } else {
                options.icon(descriptor);
            }
            markers = new MarkerGroup(aMap.addMarker(options));
            if (rotate && track.isRotate && track.angle != -1) {
                markers.setRotateAngle(BEARING_MAX - track.angle);
            }
            track.setMarker(markers);
            markers.setObject(track);
        } else {
            updateMarkerPosition(markers, track);
            markers.setIcon2(descriptor);
            if (rotate && track.isRotate && track.angle != -1) {
                markers.setRotateAngle(BEARING_MAX - track.angle);
            } else {
                markers.setRotateAngle(0f);
            }
        }
    }

    /**
     * Moves the marker only when the position really changed.
     */
    private void updateMarkerPosition(MarkerGroup markers, Track track) {
        LatLng latLng = markers.getPosition2();
        LatLng newPos = new LatLng(track.getLat(), track.getLng());
        if (!newPos.equals(latLng)) {
            markers.setPosition(newPos);
        }
    }

    /**
     * Needs at least two points; it moves the marker from the second-to-last point to the last. A
     * running path animation is stopped, and the safe zone and pulse circles are removed so they
     * do not stay at the old spot. The move speed comes from the destination's safe-zone radius.
     */
    void startPathAnimation(MarkerGroup markers, List tracks) {
        if (pathAnimator == null) {
            pathAnimator = new MarkerMoveAnimator(aMap);
        } else {
            if (pathAnimator.isRunning()) {
                pathAnimator.stop();
            }
        }
        removeSafeZone();
        removePulseCircles();
        int size = tracks.size();
        Track prevTrack = (Track) tracks.get(size - 2);
        LatLng prevPoint = new LatLng(prevTrack.getLat(), prevTrack.getLng());
        Track currentTrack = (Track) tracks.get(size - 1);
        LatLng currentPoint = new LatLng(currentTrack.getLat(), currentTrack.getLng());
        pathAnimator.setMoveListener(new TrackMarkerListener(this, tracks));
        pathAnimator.setSpeed(getSafeZoneRadius(currentTrack));
        pathAnimator.startMove(markers, prevPoint, currentPoint);
    }

    private void onAnimationFinished() {
    }

    /**
     * The point is read back from the marker's attached object, and its safe-zone circle is drawn
     * around the marker.
     */
    void onMarkerSelected(MarkerGroup marker, boolean hasHeadingAnim) {
        selectedTrack = (Track) marker.getObject2();
        showSafeZone(marker);
    }

    /**
     * Removing the circle from the map and dropping the reference lets showSafeZone draw a new
     * one.
     */
    private void removeSafeZone() {
        if (safeZoneCircle != null) {
            safeZoneCircle.remove();
            safeZoneCircle = null;
        }
    }

    /**
     * Each animator is cancelled before its circle is removed, so it does not keep driving a
     * circle that is off the map.
     */
    private void removePulseCircles() {
        if (pulseCircleFirst != null) {
            if (isPulseAnimatingFirst()) {
                pulseAnimatorFirst.cancel();
            }
            pulseCircleFirst.remove();
            pulseCircleFirst = null;
        }
        if (pulseCircleSecond != null) {
            if (isPulseAnimatingSecond()) {
                pulseAnimatorSecond.cancel();
            }
            pulseCircleSecond.remove();
            pulseCircleSecond = null;
        }
    }

    /**
     * True whenever the map returns a list of on-screen markers, even an empty one.
     */
    private boolean hasMapMarkers() {
        return aMap.getMapScreenMarkers() != null;
    }

    /**
     * Swings the first marker of a multi-marker group back and forth 10 degrees around the group's
     * angle, repeating every 2000 ms. Single-marker groups get no swing. Example: an angle of 370
     * becomes 10, so the swing runs from 0 to 20.
     */
    private void startHeadingAnimation(MarkerGroup markers) {
        handler.removeMessages(MSG_ANIMATE_HEAD);
        handler.removeMessages(MSG_SHOW_ANIMATE_SAFE_ZONE);
        if (markers != null && markers.size() > 1) {
            Marker phone = markers.getMarker(0);
            if (headingAnimator == null) {
                headingAnimator = new MarkerRotateAnimator(phone);
            }
            if (headingAnimator.isRunning()) {
                headingAnimator.cancel();
            }
            headingAnimator.setCallback(null);
            headingAnimator.setMarker(phone);
            headingAnimator.setRepeat(true);
            headingAnimator.setDuration(2000);
            // swing the head 10 degrees around its current angle
            float angle = markers.getAngle() % 360.0F;
            headingAnimator.start(angle - 10.0F, angle + 10.0F);
        }
    }

    /**
     * Fills the bar below the map. With no point it shows the current time with a try-again or
     * watch-off message and hides the info line. With a point it shows the address, the poi with a
     * nearby suffix, and an accuracy line whose wording depends on the point type and gc value.
     * Exceptions are printed and the text is left as it was.
     */
    final void updateTrackView(Track track) {
        try {
            if (track == null) {
                gotoChildButton.setVisibility(View.GONE);
                addressText.setText(context.getString(R.string.toolsbar_item_address_null,
                        CommonUtils.getCurrentTimeText()));
                User user = WatchApplication.getCurrentUser();
                if (user != null) {
                    String time = CommonUtils.getCurrentTimeText();
                    // The watch-off wording is used only when a track result has arrived and the
                    // user's active time is not today.
                    if (watchBound.get() &&
                            !isActiveToday(user)) {
                        poiText.setText(context.getString(R.string.toolsbar_item_info_close_watch, time));
                    } else {
                        poiText.setText(context.getString(R.string.toolsbar_item_info_try, time));
                    }
                }
                if (getUserListFlag == 1) {
                    addressText.setText(context.getString(R.string.home_activity_get_user_list));
                }
                infoText.setVisibility(View.INVISIBLE);
            } else {
                gotoChildButton.setVisibility(View.VISIBLE);
                poiText.setTextColor(getResources().getColor(R.color.text_grey));
                String address = track.getAddress();
                if (TextUtils.isEmpty(address)) {
                    address = context.getString(R.string.no_address);
                }
                addressText.setText(address);
                String poi = track.getPoi();
                if (TextUtils.isEmpty(poi)) {
                    poi = context.getString(R.string.no_poi);
                } else {
                    String nearByText = context.getString(R.string.common_nearby);
                    // The nearby suffix is added only when it is missing, so redrawing the same
                    // point does not repeat it.
                    if (!poi.endsWith(nearByText)) {
                        poi += nearByText;
                    }
                }
                poiText.setVisibility(View.VISIBLE);
                poiText.setText(poi);
                String info = CommonUtils.getTrackDescription(context, track);
                infoText.setVisibility(View.VISIBLE);
                // Type 1 uses the GPS wording with 30 m when the radius is 0. Other types use 300
                // m when it is 0, and gc 4 picks the cell wording over the network one.
                boolean gps = 1 == track.getType();
                int radius = track.getRadius();
                if (gps) {
                    if (radius == 0) {
                        radius = 30;
                    }
                    infoText.setText(context.getString(R.string.toolsbar_item_info_trace_gps,
                            info, radius));
                } else {
                    if (radius == 0) {
                        radius = 300;
                    }
                    if (track.getGc() == 4) {
                        infoText.setText(context.getString(R.string.toolsbar_item_info_trace_cell,
                                info, radius));
                    } else {
                        infoText.setText(context.getString(R.string.toolsbar_item_info_trace_net,
                                info, radius));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the address when there is one and the poi otherwise. updateTrackInfo starts a reverse
     * lookup only when both are empty.
     */
    private String getTrackLabel(Track track) {
        String address = track.getAddress();
        return TextUtils.isEmpty(address) ? track.getPoi() : address;
    }

    /**
     * When nothing is selected, the newest point, the last in the list, becomes the selection and
     * is kept. With an empty list the result is null.
     */
    private Track getSelectTrack() {
        if (selectedTrack == null) {
            if (isTrackListEmpty()) {
                selectedTrack = null;
            } else {
                selectedTrack = (Track) trackList.get(trackList.size() - 1);
            }
        }
        return selectedTrack;
    }

    /**
     * Camera-animation completion callback; it only calls the empty onAnimationFinished.
     */
    @Override
    public void onFinish() {
        onAnimationFinished();
    }

    /**
     * Types 1 to 6 pick numbered head layouts. Any other value, including the −1 every caller in
     * this view passes, gives the rotate-inside layout for type-three users and the default head
     * otherwise. The bitmap is recycled once the descriptor has been made from it.
     */
    private BitmapDescriptor createHeadIcon(Track track, int type) {
        BitmapDescriptor headIcon;
        User user = WatchApplication.getCurrentUser();
        Bitmap head;
        switch (type) {
            case 1:
                head = BaseUIActivity.createHeadMarkerWithLayout(context, track.isSafe(), user,
                        R.layout.item_marker_custom_head_01);
                break;
            case 2:
                head = BaseUIActivity.createHeadMarkerWithLayout(context, track.isSafe(), user,
                        R.layout.item_marker_custom_head_02);
                break;
            case 3:
                head = BaseUIActivity.createHeadMarkerWithLayout(context, track.isSafe(), user,
                        R.layout.item_marker_custom_head_03);
                break;
            case 4:
                head = BaseUIActivity.createHeadMarkerWithLayout(context, track.isSafe(), user,
                        R.layout.item_marker_custom_head_04);
                break;
            case 5:
                head = BaseUIActivity.createHeadMarkerWithLayout(context, track.isSafe(), user,
                        R.layout.item_marker_custom_head_05);
                break;
            case 6:
                head = BaseUIActivity.createHeadMarkerWithLayout(context, track.isSafe(), user,
                        R.layout.item_marker_custom_head_06);
                break;
            default:
                if (DeviceTypeHelper.isTypeThreeUser(user)) {
                    head = BaseUIActivity.createHeadMarkerWithLayout(context, track.isSafe(), user,
                            R.layout.item_marker_custom_head_rotate_inside);
                } else {
                    head = BaseUIActivity.createHeadMarker(context, track.isSafe(), user);
                }
                break;
        }
        headIcon = BitmapDescriptorFactory.fromBitmap(head);
        head.recycle();

        return headIcon;
    }

    /**
     * The icon depends only on the layout; the point is not read.
     */
    private BitmapDescriptor createRotateIcon(Track track) {
        Bitmap head = BaseUIActivity.createLayoutBitmap(context, R.layout.item_marker_custom_head_rotate);
        BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(head);
        head.recycle();
        return icon;
    }

    /**
     * Sets the point's angle to its bearing toward the next point. The point gets the arrow icon
     * when that differs from the previous point's bearing by 30 degrees or more, and the plain
     * icon otherwise. The last point, with no next, gets the end icon and no rotation.
     */
    private BitmapDescriptor createDirectionIcon(Track previousTrack, Track currentTrack,
                                                 Track nextTrack) {
        BitmapDescriptor descriptor = null;
        if (nextTrack != null) {
            currentTrack.angle = Math.round((float) GeoUtils.bearingBetween(currentTrack.getLat(),
                    currentTrack.getLng(), nextTrack.getLat(), nextTrack.getLng()));
            boolean sameDirection = isSameDirection(previousTrack, currentTrack);
            if (!sameDirection) {
                descriptor = getCachedIcon(R.drawable.ic_marker_direct);
                currentTrack.isRotate = true;
            } else {
                descriptor = getCachedIcon(R.drawable.ic_marker_trans);
                currentTrack.isRotate = false;
            }
        } else {
            descriptor = getCachedIcon(R.drawable.ic_marker_end);
            currentTrack.isRotate = false;
        }
        return descriptor;
    }

    /**
     * In ALL mode, a point marked for rotation with a known angle gets the arrow icon; every other
     * case gets the plain icon.
     */
    private BitmapDescriptor createTrackIcon(Track track, int type) {
        if (type == TRACK_TYPE_ALL) {
            return track.isRotate && track.angle != -1 ?
                    BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_direct) :
                    BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_trans);
        } else {
            return BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_trans);
        }
    }

    /**
     * Two bearings count as the same direction when they are less than 30 degrees apart, including
     * across north. Example: 350 and 10 give 340, which is over 330, so they match; 100 and 140
     * give −40, so they differ. A null first point never matches.
     */
    private boolean isSameDirection(Track track1, Track track2) {
        boolean result = false;
        if (track1 != null) {
            int delta = track1.angle - track2.angle;
            if (delta > 330 || delta < -330) {
                result = true;
            } else if (delta > -30 && delta < 30) {
                result = true;
            }
        }
        return result;
    }

    /**
     * A descriptor is made once per resource id and reused from bitmapCache after that.
     */
    private BitmapDescriptor getCachedIcon(int resId) {
        BitmapDescriptor icon = (BitmapDescriptor) bitmapCache.get(resId);
        if (icon == null) {
            icon = BitmapDescriptorFactory.fromResource(resId);
            bitmapCache.put(resId, icon);
        }
        return icon;
    }

    /**
     * Centred anchor, empty title and the address as snippet. The icon may be replaced later by
     * addTrackMarker or the show paths.
     */
    private MarkerOptions buildMarkerOptions(Track last, BitmapDescriptor icon, LatLng point) {
        MarkerOptions options = new MarkerOptions();
        options.position(point);
        options.icon(icon);
        options.anchor(0.5f, 0.5f);
        options.title("");
        options.snippet(last.getAddress());
        return options;
    }

    /**
     * For a newest point of a type-three user it adds two markers at one spot: the rotate icon
     * first, then the head on top. The rotate marker is index 0, which the heading animators turn.
     * Every other case adds one head marker.
     */
    private MarkerGroup addTrackMarker(Track track, MarkerOptions options) {
        MarkerGroup markers = null;
        if (DeviceTypeHelper.isTypeThreeUser(WatchApplication.getCurrentUser()) && track.isNewest()) {
            MarkerOptions options2 = new MarkerOptions();
            options2.position(options.getPosition());
            options2.icon(createRotateIcon(track));
            options2.anchor(0.5f, 0.5f);
            options.icon(createHeadIcon(track, -1));
            options.anchor(0.5f, 0.5f);
            Marker m1 = aMap.addMarker(options2);
            Marker m2 = aMap.addMarker(options);
            markers = new MarkerGroup(m1, m2);
        } else {
            options.icon(createHeadIcon(track, -1));
            options.anchor(0.5f, 0.5f);
            markers = new MarkerGroup(aMap.addMarker(options));
        }
        return markers;
    }

    /**
     * Only prepares options for the last point and marks it newest; no marker is added here. The
     * head marker is added when MSG_SHOW_TRACK is handled. A null last element gives null, and
     * then nothing is scheduled.
     */
    private Track showLatestOnly(List tracks) {
        int size = tracks.size();
        Track prevTrack = null;
        Track currentTrack = (Track) tracks.get(size - 1);
        if (currentTrack != null) {
            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_trans);
            LatLng point = new LatLng(currentTrack.getLat(), currentTrack.getLng());
            MarkerOptions options = buildMarkerOptions(currentTrack, descriptor, point);
            currentTrack.setMarkerOptions(options);
            currentTrack.isRotate = false;
            currentTrack.setNewest(true);
            prevTrack = currentTrack;
        }
        return prevTrack;
    }

    /**
     * LATEST to SMART is not counted as a change, so the realtime animation can reuse the marker
     * from LATEST mode. Examples: ALL to LATEST is a change; NONE to ALL is a change.
     */
    private boolean isMarkerTypeChanged(int type) {
        return currentMarkerType != type &&
                !(currentMarkerType == TRACK_TYPE_LATEST && type == TRACK_TYPE_SMART);
    }

    /**
     * Builds options for every point, with direction icons from createDirectionIcon. Markers are
     * not added here; addMarkerIfVisible adds them as they come into view. The polyline is made
     * once and then has its points replaced. The last point gets the plain icon and the newest
     * flag, and is returned as the one to select.
     */
    private Track drawTrackList(List tracks) {
        List points = new ArrayList();
        Track prevTrack = null;
        int size = tracks.size();
        for (int i = 0; tracks != null && i < size; i++) {
            Track currentTrack = (Track) tracks.get(i);
            if (currentTrack == null) {
                continue;
            }
            TrackLocationHolder item = wrapTrack(currentTrack);
            LatLng point = item.latLng;
            Track nextTrack = i < tracks.size() - 1 ? (Track) tracks.get(i + 1) : null;
            Track lastedTrack = item.track;
            BitmapDescriptor descriptor = createDirectionIcon(prevTrack, lastedTrack, nextTrack);
            points.add(item.latLng);
            MarkerOptions options = buildMarkerOptions(currentTrack, descriptor, point);
            currentTrack.setMarkerOptions(options);
            prevTrack = currentTrack;
        }
        if (trackPolyline == null) {
            PolylineOptions lineOptions = new PolylineOptions();
            lineOptions.visible(true);
            lineOptions.width(polylineWidth);
            lineOptions.setCustomTexture(getCachedIcon(R.drawable.amap_polyline_img));
            lineOptions.addAll(points);
            trackPolyline = aMap.addPolyline(lineOptions);
        } else {
            trackPolyline.setPoints(points);
            trackPolyline.setVisible(true);
        }
        if (prevTrack != null) {
            prevTrack.getMarkerOptions().icon(BitmapDescriptorFactory
                    .fromResource(R.drawable.ic_marker_trans));
            prevTrack.setNewest(true);
        }
        return prevTrack;
    }

    /**
     * Clears the map and redraws the whole list in the current type without the unread focus
     * animation.
     */
    final void refreshTracks() {
        if (!isTrackListEmpty()) {
            try {
                if (aMap != null) {
                    clearAll();
                    showTracks(trackList, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any exception from formatting or loading is printed and ignored.
     */
    public void loadToday() {
        try {
            loadDate(CommonUtils.formatDate(new Date().getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After release aMap is null, so only the zoom is recorded. Type-three users get their pulse
     * circles resized, and only on a zoom change; other users get the record-play overlay moved.
     * The correct-location overlay follows the selected point in both cases.
     */
    @Override
    public void onCameraChange(CameraPosition position) {
        if (aMap == null) {
            lastZoom = position.zoom;
            return;
        }
        Projection projection = aMap.getProjection();
        if (DeviceTypeHelper.isTypeThreeUser(WatchApplication.getCurrentUser())) {
            if (Float.compare(lastZoom, position.zoom) != 0) {
                updateCircleRadius(projection);
            }
        } else {
            updateRecordPlayPoint(projection);
        }
        updateCorrectLocationPosition(projection);
        lastZoom = position.zoom;
    }

    /**
     * Does the same as onCameraChange and, for users that are not type three, also adds markers
     * for points now inside the visible region.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        if (aMap == null) {
            lastZoom = position.zoom;
            return;
        }
        Projection projection = aMap.getProjection();
        if (DeviceTypeHelper.isTypeThreeUser(WatchApplication.getCurrentUser())) {
            if (Float.compare(lastZoom, position.zoom) != 0) {
                updateCircleRadius(projection);
            }
        } else {
            updateRecordPlayPoint(projection);
            updateVisibleTracks(projection.getVisibleRegion());
        }
        updateCorrectLocationPosition(projection);
        lastZoom = position.zoom;
    }

    /**
     * A list that is ready but not shown, for a user whose result has arrived, is drawn now.
     * Otherwise the camera moves to the newest stored point. Nothing is done if something is
     * already shown.
     */
    @Override
    public void onMapLoaded() {
        mapLoaded.set(true);
        if (aMap != null && !trackShown.get()) {
            if (!isTrackListEmpty() && !trackShown.get() && watchBound.get()) {
                showTracks(trackList, true);
            } else {
                moveCameraToUser();
            }
        }
    }

    /**
     * Jumps without animation to the newest stored point at zoom 15; errors are printed and the
     * camera stays put.
     */
    public void moveCameraToUser() {
        try {
            Track current = getUserLoaction();
            if (current != null) {
                LatLng point = new LatLng(current.getLat(), current.getLng());
                CameraPosition position = new CameraPosition.Builder().target(point)
                        .zoom(15.0F).build();
                aMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Feeds each map touch into a velocity tracker. During a move, once the pan has slowed to 10
     * pixels per second or less on both axes, markers for newly visible points are added without
     * waiting for the camera to stop.
     */
    @Override
    public void onTouch(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                final VelocityTracker velocityTracker = this.velocityTracker;
                // 1000 gives velocities in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                float velocityY = velocityTracker.getYVelocity();
                float speed = Math.max(Math.abs(velocityX), Math.abs(velocityY));
                if (speed <= 10) {
                    if (aMap != null) {
                        updateVisibleTracks(aMap.getProjection().getVisibleRegion());
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Treats farLeft as the north-west corner and nearRight as the south-east corner. Example: the
     * point (30.5, 120.5) lies inside a region from (31, 120) to (30, 121). A null region is never
     * a match.
     */
    private boolean isInRegion(double latitude, double longtitude, VisibleRegion region) {
        return region != null &&
                latitude <= region.farLeft.latitude
                && latitude >= region.nearRight.latitude
                && longtitude >= region.farLeft.longitude
                && longtitude <= region.nearRight.longitude;
    }

    /**
     * Copies the realtime fields into a new point marked newest. The copy is not stored in the
     * database.
     */
    private Track toTrack(RealTimeTrack realtimeTrack) {
        Track currentTrack = new Track();
        currentTrack.setAddress(realtimeTrack.getAddress());
        currentTrack.setPoi(realtimeTrack.getPoi());
        currentTrack.setUid(realtimeTrack.getUid());
        currentTrack.setGc(realtimeTrack.getGc());
        currentTrack.setType(realtimeTrack.getType());
        currentTrack.setRadius(realtimeTrack.getRadius());
        currentTrack.setLat(realtimeTrack.getLat());
        currentTrack.setLng(realtimeTrack.getLng());
        currentTrack.setTime(realtimeTrack.getTime());
        currentTrack.setB_r(realtimeTrack.getBr());
        currentTrack.setDeviceState(realtimeTrack.getDeviceState());
        currentTrack.setNewest(true);
        return currentTrack;
    }

    /**
     * Takes a live point only after the map has loaded, and only if it is newer than the
     * selection's end time, or its time when etime is null. The selection, when there is one,
     * comes first and the new point second, so the SMART path can animate from one to the other.
     */
    public void onRealtimeTrack(RealTimeTrack track) {
        if (mapLoaded.get() && (selectedTrack == null ||
                (selectedTrack.etime == null ? selectedTrack.getTime().getTime()
                        : selectedTrack.etime.getTime()) < track.getTime()
                        .getTime())) {
            Track newTrack = toTrack(track);
            List results = new ArrayList();
            if (selectedTrack == null) {
                results.add(newTrack);
            } else {
                results.add(selectedTrack);
                results.add(newTrack);
            }
            showTracksOfType(results, false, TRACK_TYPE_SMART);
        }
    }

    /**
     * Walks the whole list and lets addMarkerIfVisible decide for each point.
     */
    private void updateVisibleTracks(VisibleRegion visibleRegion) {
        if (trackList != null) {
            for (int i = 0; i < trackList.size(); i++) {
                Track track = (Track) trackList.get(i);
                addMarkerIfVisible(track, visibleRegion, false);
            }
        }
    }

    /**
     * No location, no map, or exactly (0, 0) counts as no fix; in that case only a marker that the
     * setting hides is removed. Otherwise the location is kept. The marker is drawn, moved or
     * removed by the setting only when showMarker is true, and it is moved only when the
     * coordinates changed.
     */
    public void updatePhoneLocation(AMapLocation phoneLocation, boolean showMarker) {
        if (phoneLocation == null || aMap == null || (Double.compare(phoneLocation.getLatitude(), 0) == 0 && Double
                .compare(phoneLocation.getLongitude(), 0) == 0)) {
            if (!userSettings.isShowMyLocation()) {
                removeLocationMarker();
            }
            return;
        }
        // Compared against the previous location before lastPhoneLocation is overwritten on the
        // next line.
        boolean forceMove = isLocationChanged(phoneLocation);
        this.lastPhoneLocation = phoneLocation;
        if (showMarker) {
            if (!userSettings.isShowMyLocation()) {
                removeLocationMarker();
            } else {
                if (phoneLocationMarker == null) {
                    phoneLocationMarker = createPhoneMarker(phoneLocation);
                } else {
                    if (forceMove) {
                        LatLng latLng = new LatLng(phoneLocation.getLatitude(), phoneLocation.getLongitude());
                        phoneLocationMarker.setPosition(latLng);
                    }
                }
                phoneLocationMarker.bringAllToTop();
            }
        }
    }

    /**
     * With no earlier location the answer is always true; otherwise it is true when either
     * coordinate differs.
     */
    private boolean isLocationChanged(AMapLocation phoneLocation) {
        boolean change = true;
        if (lastPhoneLocation != null) {
            if (Double.compare(lastPhoneLocation.getLatitude(), phoneLocation.getLatitude()) != 0
                    || Double.compare(lastPhoneLocation.getLongitude(), phoneLocation.getLongitude()) != 0) {
                change = true;
            } else {
                change = false;
            }

        }
        return change;
    }

    /**
     * Runs all work posted through the handler. Returning false lets the Handler's own
     * handleMessage run as well, which does nothing for a plain Handler.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOW_TRACK: {
                TrackMarkerHolder data = (TrackMarkerHolder) msg.obj;
                // A show posted before release is ignored once aMap is null.
                if (data != null && aMap != null) {
                    showLatestTrack(data.track, data.markerOptions, data.visible);
                }
                break;
            }
            case MSG_ANIMATE_HEAD:
                if (selectedTrack != null) {
                    startHeadingAnimation(selectedTrack.getMarker());
                }
                break;
            case MSG_SHOW_PULSE_FIRST:
                startPulseAnimationFirst(msg.arg1);
                break;
            case MSG_SHOW_PULSE_SECOND: {
                // The second pulse takes the first animator's current maximum radius when that
                // animator exists, so both rings grow to the same size after a zoom.
                int second = pulseAnimatorFirst != null ? (int) pulseAnimatorFirst.getMaxRadius() : msg.arg1;
                startPulseAnimationSecond(second);
                break;
            }
            case MSG_REFRESH_HEAD:
                updateTrackDetail(selectedTrack);
                break;
            case MSG_SHOW_ANIMATE_SAFE_ZONE: {
                MarkerGroup markers = (MarkerGroup) msg.obj;
                if (markers != null) {
                    showSafeZone(markers);
                    // The pulse is started only when neither a pulse nor a heading swing is
                    // running, so the two do not overlap on one marker.
                    if (!isPulseAnimatingFirst() && !isHeadingAnimating()) {
                        // 开始创建扩散动画
                        startPulseCircles(markers);
                    }
                }
                break;
            }
            default:
                break;
        }
        return false;
    }

    /**
     * Show last track.
     */
    private void showLatestTrack(Track track, MarkerOptions options, boolean showUnread) {
        // Draws the head marker for a point and focuses it. Points of another user are skipped,
        // while an empty uid is accepted. Any old marker of the point is removed before the new
        // one is added. Exceptions are dropped without a message.
        try {
            User user = WatchApplication.getCurrentUser();
            if (user == null) return;
            String uid = track.getUid();
            if (TextUtils.isEmpty(uid) || uid.equals(user.getId())) {
                Logger.logDebug("TrackView", "showLastedTrackMarker");
                track.setNewest(true);
                trackShown.set(true);
                removeTrackMarker(track);
                options.icon(createHeadIcon(track, -1));
                options.anchor(0.5f, 0.5f);
                MarkerGroup markers = addTrackMarker(track, options);
                markers.setObject(track);
                track.setMarker(markers);
                updateTrackDetail(track);
                focusMarker(markers, showUnread);
                newestMarkerShown = true;
                showCorrectLocation(track);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Adds a marker for one point when its options exist and the mode is not LATEST. A marker that
     * is still visible is kept. A hidden one is destroyed and added again only if the point is
     * inside the region or isForce is set. The selected head marker is then brought back to the
     * top.
     */
    private void addMarkerIfVisible(Track track, VisibleRegion visibleRegion, boolean isForce) {
        int type = getMarkerType();
        if (track.getMarkerOptions() == null || type == TRACK_TYPE_LATEST) {
            return;
        }
        MarkerGroup markers = track.getMarker();
        if (markers != null) {
            if (markers.isVisible2()) {
                return;
            }
            resetMarker(markers);
        }
        if (isForce || isInRegion(track.getLat(), track.getLng(), visibleRegion)) {
            MarkerGroup markerGroup = new MarkerGroup(aMap.addMarker(track.getMarkerOptions()));
            if (track.isRotate && track.angle != -1) {
                markerGroup.setRotateAngle(BEARING_MAX - track.angle);
            }
            markerGroup.setObject(track);
            track.setMarker(markerGroup);
            setHeadMarkerToTop(selectedTrack);
        }
    }

    /**
     * Gives back an empty view that is gone, so tapping a marker shows no info window.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        View view = new View(context);
        view.setVisibility(GONE);
        return view;
    }

    /**
     * Stops every animation and overlay and, when the map exists, empties the list and clears the
     * map. The power-off dialog is dismissed only when the track dialog has not been marked as
     * shown.
     */
    public void resetTrackState() {
        hideRecordPlay();
        hideCorrectLocation();
        handler.removeMessages(MSG_ANIMATE_HEAD);

        if (isPathAnimating()) pathAnimator.stop();
        if (isHeadingAnimating()) headingAnimator.cancel();
        if (isPulseAnimatingFirst()) pulseAnimatorFirst.cancel();
        if (isPulseAnimatingSecond()) pulseAnimatorSecond.cancel();
        hideSelectedMarker(true);

        if (aMap != null) {
            removeSafeZone();
            removePulseCircles();

            if (trackList != null) {
                trackList.clear();
            }

            clearAll();

            if (!userSettings.isTrackDialogShown() && powerOffDialog != null) {
                if (powerOffDialog.isShowing()) {
                    powerOffDialog.dismiss();
                }
            }
        }
    }

    /**
     * A result for a device other than the current user only refreshes the timeline. New points
     * are merged. With no new points, the current list is redrawn, or local temporary points are
     * loaded and shown, or the empty state is shown. The timeline is refreshed in each case.
     */
    void onTrackResult(TrackQuery request, ArrayList arrayList) {
        User user = WatchApplication.getCurrentUser();
        if (user == null || !user.getId().equals(request.deviceId)) {
            Intent intent = new Intent(ACTION_REFRESH_TIMELINE);
            context.sendBroadcast(intent);
            return;
        }
        if (arrayList.size() > 0) {
            mergeNewTracks(arrayList);
        } else {
            if (!isTrackListEmpty()) {
                showTracks(trackList, false);
            } else {
                trackList = queryTracks(request.deviceId, true);
                if (!isTrackListEmpty()) {
                    CommonUtils.sortTracks(trackList);
                    showTracks(trackList, true);
                } else {
                    updateTrackView(getSelectTrack());
                }
            }
        }
        Intent intent = new Intent(ACTION_REFRESH_TIMELINE);
        context.sendBroadcast(intent);
    }

    /**
     * Covers both a null list and an empty list.
     */
    private boolean isTrackListEmpty() {
        return trackList == null || trackList.size() <= 0;
    }

    /**
     * Merges a result only when its first point falls on the selected day. The newest drawn marker
     * is removed, every local point at or after the cached last time is dropped, and the new
     * points are appended, sorted and drawn. Example: with a cached time of 10:00 and local points
     * at 09:50, 10:00 and 10:05, only 09:50 is kept before appending.
     */
    private void mergeNewTracks(ArrayList arrayList) {
        Track firstTrack = (Track) arrayList.get(0);
        if (isSameDay(selectedDate, firstTrack.getTime().getTime())) {
            User user = WatchApplication.getCurrentUser();
            if (trackList == null) {
                trackList = new ArrayList();
            }
            if (trackList.size() > 0) {
                removeTrackMarker((Track) trackList.get(trackList.size() - 1));
                long lastTime = 0;
                try {
                    // The cached time is read here, before loadLastTime below updates it for the
                    // next request.
                    Long time = (Long) userLastTimeMap.get(user.getId());
                    if (time != null) {
                        lastTime = time.longValue();
                    }

                    // drop the local tracks that the new result replaces
                    for (int i = 0; i < trackList.size(); i++) {
                        Track track = (Track) trackList.get(i);
                        if (track.getTime().getTime() >= lastTime) {
                            removeTrackMarker(track);
                            // The i-- undoes the index shift after a removal, so the element moved
                            // into slot i is still checked.
                            trackList.remove(i--);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            appendTracks(trackList, arrayList);
            CommonUtils.sortTracks(trackList);
            showTracks(trackList, true);
            try {
                loadLastTime(user.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Absent fields go out as defaults: 0 for is_linked and empty strings for the name and qid.
     */
    private void broadcastConnectedInfo(String uid, BaseEvent result) {
        Intent intent = new Intent(ACTION_UPDATE_CONNECTED_INFO);
        intent.putExtra("is_linked", result.optInt("is_linked", 0));
        intent.putExtra("linked_corname", result.optString("linked_corname", ""));
        intent.putExtra("linked_qid", result.optString("linked_qid", ""));
        intent.putExtra("linked_uid", uid);
        context.sendBroadcast(intent);
    }

    /**
     * Appends only points newer than the current last point. Example: with the last point at 12:00
     * and new points at 11:59, 12:00 and 12:01, only 12:01 is added. Into an empty list everything
     * is added, and the order of arrayList is kept.
     */
    private void appendTracks(List tracks, List arrayList) {
        if (tracks != null && arrayList != null && arrayList.size() != 0) {
            if (tracks.size() == 0) {
                tracks.addAll(arrayList);
            } else {
                Track lastTrack = (Track) tracks.get(tracks.size() - 1);
                if (lastTrack != null) {
                    long lastDate = lastTrack.getTime().getTime();
                    for (int i = 0; i < arrayList.size(); i++) {
                        Track newTrack = (Track) arrayList.get(i);
                        if (newTrack != null && lastDate < newTrack.getTime().getTime()) {
                            tracks.add(newTrack);
                        }
                    }
                } else {
                    tracks.addAll(arrayList);
                }
            }
        }
    }

    /**
     * Both branches only act when the correct-location fragment was found in initView.
     */
    void setCorrectVisible(boolean visible) {
        if (correctLocationFragment != null) {
            if (visible) {
                correctLocationFragment.show();
            } else {
                correctLocationFragment.hide();
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Handles only results whose leftMargin is 2; other kinds are ignored. On retcode 0 with
        // errcode 100 it broadcasts link info. When points came back and the cached last time lies
        // outside the query window, it deletes stale temporary rows; when no points came back, it
        // checks whether a location request is needed. The user's distance and unread count are
        // updated. Errcodes 1, 8 and 3 show an error. Every result then marks the watch bound and
        // is dispatched.
        if (data != null && observable instanceof TrackObservable) {
            TrackInfo trackInfo = (TrackInfo) data;
            switch (trackInfo.leftMargin) {
                case 2: {
                    if (loadingToast != null) {
                        loadingToast.cancel();
                    }
                    TrackQuery query = trackInfo.track;
                    int retCode = trackInfo.event.getInt("retcode");
                    int errCode = trackInfo.event.getInt("errcode");
                    BaseEvent result = trackInfo.event;
                    ArrayList tracks = (ArrayList) result.get("trace");
                    if (retCode == 0 && errCode == 100) {
                        broadcastConnectedInfo(query.deviceId, result);
                        if (tracks != null && tracks.size() > 0) {
                            long lastTime = getLastTime(query.deviceId);
                            if (lastTime < query.startTime.getTime() || lastTime > query.endTime.getTime()) {
                                deleteTracks(query.deviceId, true);
                            }
                            TimestampStore.clearTimestamp(userSettings, query.deviceId);
                        } else {
                            checkLocationRequest();
                        }
                        User user = WatchApplication.getCurrentUser();
                        if (user != null) {
                            refreshUnread(user.getId(), tracks == null ? 0 : tracks.size());
                            if (user.getId().equals(query.deviceId)) {
                                totalDistance = trackInfo.event.getInt("total_dist");
                            }
                        }
                    } else if (errCode == 1 || errCode == 8 || errCode == 3) {
                        ErrorHelper.showError(context, errCode);
                    }
                    watchBound.set(true);
                    dispatchTrackResult(trackInfo, tracks);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * 刷新未读位置条数
     */
    private void refreshUnread(String uid, int size) {
        // Refreshes unread counts only when at least one point arrived.
        if (size > 0) {
            UnreadNotifier.refresh(uid, null);
        }
    }

    /**
     * Null after releaseDbHelper.
     */
    public AMap getAMap() {
        return aMap;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    public boolean getSlideBarVisibility() {
        return false;
    }

    /**
     * Setting the flag redraws the bar at once, so a change to the user-list text shows straight
     * away.
     */
    public void setGetUserListFlag(int getUserListFlag) {
        this.getUserListFlag = getUserListFlag;
        updateTrackView(getSelectTrack());
    }

    /**
     * 动画显示最后一条
     * @param tracks    轨迹
     */
    private void animateLastPath(List tracks) {
        // With two or more points, the newest marker is placed at the second-to-last point and
        // turned to the new heading. The rotate callback then carries it on to the last point.
        // Example: a bearing of 90 gives (360 − 90) % 360 = 270, and a bearing of 0 gives 0. With
        // fewer points the list is shown in LATEST mode.
        if (tracks != null && tracks.size() > 1) {
            int size = tracks.size();
            Track prevLast = (Track) tracks.get(size - 2);
            Track lastTrack = (Track) tracks.get(size - 1);
            MarkerGroup markerGroup = updateLatestMarker(tracks);
            // 保存前一个角度
            float prevAngle = markerGroup.getAngle();
            int angle = Math.round((float) GeoUtils.bearingBetween(prevLast.getLat(),
                    prevLast.getLng(), lastTrack.getLat(), lastTrack.getLng()));
            angle = (BEARING_MAX - angle) % BEARING_MAX;
            // update angle
            markerGroup.setAngle(angle);
            startRotateAnimation(markerGroup, prevAngle, angle, tracks);
        } else {
            showTracksOfType(tracks, false, TRACK_TYPE_LATEST);
        }
    }

    /**
     * Needs selectedTrack set and at least two points. While the newest marker is shown and the
     * map lists markers, it is moved to the second-to-last point with that point's head icon.
     * Otherwise a new group is built there. Either way the group is attached to the second-to-last
     * point.
     */
    private MarkerGroup updateLatestMarker(List tracks) {
        Track prevTrack = (Track) tracks.get(tracks.size() - 2);
        LatLng prevPoint = new LatLng(prevTrack.getLat(), prevTrack.getLng());
        MarkerGroup markerGroup = selectedTrack.getMarker();
        if (markerGroup != null && newestMarkerShown && hasMapMarkers()) {
            markerGroup.setPosition(prevPoint);
            markerGroup.setIcon2(createHeadIcon(prevTrack, -1));
        } else {
            removeTrackMarker(selectedTrack);
            BitmapDescriptor icon = createHeadIcon(prevTrack, -1);
            MarkerOptions options = buildMarkerOptions(selectedTrack, icon, prevPoint);
            markerGroup = addTrackMarker(selectedTrack, options);
            newestMarkerShown = true;
        }
        markerGroup.setObject(prevTrack);
        prevTrack.setMarker(markerGroup);
        return markerGroup;
    }

    /**
     * A 300 ms one-shot turn of the first marker of a multi-marker group. Its callback continues
     * the move along the points. Single-marker groups get no turn, so their callback never runs.
     */
    private void startRotateAnimation(MarkerGroup markers, float prevAngle, float angle, List
            latLngs) {
        handler.removeMessages(MSG_ANIMATE_HEAD);
        handler.removeMessages(MSG_SHOW_ANIMATE_SAFE_ZONE);
        if (markers != null && markers.size() > 1) {
            Marker phone = markers.getMarker(0);
            if (headingAnimator == null) {
                headingAnimator = new MarkerRotateAnimator(phone);
            }
            if (headingAnimator.isRunning()) {
                headingAnimator.cancel();
            }
            headingAnimator.setDuration(300);
            headingAnimator.setCallback(new TrackMarkerCallback(this, markers, latLngs));
            headingAnimator.setMarker(phone);
            headingAnimator.setRepeat(false);
            headingAnimator.start(prevAngle, angle);
        }
    }

    /**
     * Hides every info window of the group; a null group is skipped.
     */
    void hideMarkerInfo(MarkerGroup markerGroup, boolean force) {
        if (markerGroup != null) {
            markerGroup.hideInfoWindows();
        }
    }

    /**
     * Needs pulseCircleFirst to exist; without it the message is a no-op. The animator is reused
     * and pointed at the current circle, because startPulseCircles replaces the circles each time.
     */
    private void startPulseAnimationFirst(int radius) {
        if (pulseCircleFirst != null) {
            if (pulseAnimatorFirst == null) {
                pulseAnimatorFirst = new MarkerPulseAnimator(pulseCircleFirst);
            } else if (pulseAnimatorFirst.isRunning()) {
                pulseAnimatorFirst.cancel();
            }
            pulseAnimatorFirst.setCircle(pulseCircleFirst);
            pulseAnimatorFirst.setRepeat(true);
            pulseAnimatorFirst.setDuration(circleAnimDurationMillis);
            pulseAnimatorFirst.setCallback(new CircleFadeListener(this));
            pulseAnimatorFirst.start(radius);
        }
    }

    /**
     * Same as the first pulse, for the second circle.
     */
    private void startPulseAnimationSecond(int radius) {
        if (pulseCircleSecond != null) {
            if (pulseAnimatorSecond == null) {
                pulseAnimatorSecond = new MarkerPulseAnimator(pulseCircleSecond);
            } else if (pulseAnimatorSecond.isRunning()) {
                pulseAnimatorSecond.cancel();
            }
            pulseAnimatorSecond.setCircle(pulseCircleSecond);
            pulseAnimatorSecond.setRepeat(true);
            pulseAnimatorSecond.setDuration(circleAnimDurationMillis);
            pulseAnimatorSecond.setCallback(new CircleFadeListener(this));
            pulseAnimatorSecond.start(radius);
        }
    }

    /**
     * Only for type-three users. Two circles start at radius 0 on the marker, and their pulses are
     * posted at 500 ms and 1500 ms, half a 2000 ms cycle apart. Both grow to a quarter of the
     * visible map width. Pending pulse messages and old circles are removed first.
     */
    private void startPulseCircles(MarkerGroup markers) {
        handler.removeMessages(MSG_SHOW_PULSE_FIRST);
        handler.removeMessages(MSG_SHOW_PULSE_SECOND);
        handler.removeMessages(MSG_SHOW_ANIMATE_SAFE_ZONE);
        removePulseCircles();
        Track track = (Track) markers.getObject2();
        if (aMap == null || track == null) return;
        User user = WatchApplication.getCurrentUser();
        if (user != null && DeviceTypeHelper.isTypeThreeUser(user)) {
            CircleOptions options;
            int radius = (int) getVisibleWidthMeters(aMap.getProjection());
            options = new CircleOptions().center(markers.getPosition2())
                    .radius(0)
                    .strokeColor(Color.argb(circleStrokeAlpha, circleRed, circleGreen, circleBlue))
                    .fillColor(Color.argb(circleFillAlpha, circleRed, circleGreen, circleBlue))
                    .strokeWidth(circleStrokeWidth)
                    .visible(true);
            pulseCircleFirst = aMap.addCircle(options);

            options = new CircleOptions().center(markers.getPosition2())
                    .radius(0)
                    .strokeColor(Color.argb(circleStrokeAlpha, circleRed, circleGreen, circleBlue))
                    .fillColor(Color.argb(circleFillAlpha, circleRed, circleGreen, circleBlue))
                    .strokeWidth(circleStrokeWidth)
                    .visible(true);
            pulseCircleSecond = aMap.addCircle(options);
            Message msgFirst = handler.obtainMessage(MSG_SHOW_PULSE_FIRST, radius, 0);
            handler.sendMessageDelayed(msgFirst, 500);
            Message msgSecond = handler.obtainMessage(MSG_SHOW_PULSE_SECOND, radius, 0);
            handler.sendMessageDelayed(msgSecond, 1500);
        }
    }

    /**
     * Does nothing when the new point sits at the same coordinates as the selection. Otherwise any
     * camera animation is finished, the old selection gets its track icon, with rotation only in
     * ALL mode, and the new point gets a head marker without rotation before becoming the
     * selection.
     */
    void switchTrack(Track item, int type) {
        if (!isSameSelectedTrack(item)) {
            if (trackAnimation != null) {
                trackAnimation.finish(false);
                trackAnimation = null;
            }
            BitmapDescriptor rotateBitmap = createTrackIcon(selectedTrack, type);
            updateTrackMarker(selectedTrack, rotateBitmap, type == TRACK_TYPE_ALL);
            updateTrackMarker(item, BitmapDescriptorFactory.fromBitmap(
                    BaseUIActivity.createHeadMarker(context, true, WatchApplication.getCurrentUser())), false);
            updateTrackDetail(item);
            selectedTrack = item;
        }
    }

    /**
     * Matches on exact coordinates, so two points at the same spot count as the same selection.
     */
    private boolean isSameSelectedTrack(Track item) {
        return selectedTrack != null && selectedTrack.getLat() == item.getLat() && selectedTrack
                .getLng() == item.getLng();

    }

    private void hideRecordPlay() {
        if (recordPlayFragment != null) {
            recordPlayFragment.hideRecord();
        }
    }

    /**
     * A quarter of the distance between the two bottom corners, in metres. Example: a view 2000 m
     * wide gives 500.
     */
    private double getVisibleWidthMeters(Projection projection) {
        VisibleRegion visibleRegion = projection.getVisibleRegion();
        return AMapUtils.calculateLineDistance(visibleRegion.nearLeft,
                visibleRegion.nearRight) * 0.25;
    }

    /**
     * Moves the correct-location overlay to the selected point's screen position.
     */
    void updateCorrectLocationPosition(Projection projection) {
        if (selectedTrack != null && correctLocationFragment != null) {
            Point p = projection.toScreenLocation(new LatLng(selectedTrack.getLat(), selectedTrack
                    .getLng()));
            correctLocationFragment.setPoint(p);
        }
    }

    void updateCorrectPoint(Point point) {
        if (correctLocationFragment != null) {
            correctLocationFragment.setPoint(point);
        }
    }

    /**
     * For type-three users, or with no projection, the overlay is hidden instead of moved.
     */
    private void updateRecordPlayPoint(Projection projection) {
        User user = WatchApplication.getCurrentUser();
        if (projection != null && !DeviceTypeHelper.isTypeThreeUser(user)) {
            if (selectedTrack != null && recordPlayFragment != null) {
                Point point = projection.toScreenLocation(new LatLng(selectedTrack.getLat(), selectedTrack.getLng()));
                recordPlayFragment.updatePosition(point);
            }
        } else if (recordPlayFragment != null) {
            recordPlayFragment.hideView();
        }
    }

    /**
     * The first animator's width is reused for the second. The second computes its own only when
     * the first is missing or the width came out as 0.
     */
    void updateCircleRadius(Projection projection) {
        int delta = 0;
        if (pulseAnimatorFirst != null) {
            delta = (int) getVisibleWidthMeters(projection);
            pulseAnimatorFirst.setMaxRadius((double) delta);
        }
        if (pulseAnimatorSecond != null) {
            int second = delta <= 0 ? (int) getVisibleWidthMeters(projection) : delta;
            pulseAnimatorSecond.setMaxRadius((double) second);
        }
    }

    /**
     * Makes a marker the focus. It hides the old info window, cancels the old camera animation,
     * stamps the focus time and fills the bar. Type-three users get a one-point path animation for
     * a point from the last minute, or a plain select, and then the correct-location prompt.
     * Others get a plain select without animation, or a camera animation whose callback does the
     * selecting.
     */
    private void focusMarker(MarkerGroup markers, boolean animate) {
        hideSelectedMarker(true);
        if (trackAnimation != null) {
            trackAnimation.cancel();
        }
        if (aMap != null && markers != null) {
            lastFocusTimeMillis = System.currentTimeMillis();
            trackAnimation = new TrackAnimation(aMap, markers);
            updateTrackInfo(markers);
            User user = WatchApplication.getCurrentUser();
            if (user != null) {
                updatePhoneLocation(lastPhoneLocation, true);
                if (DeviceTypeHelper.isTypeThreeUser(user)) {
                    List tracks = new ArrayList();
                    Track track = (Track) markers.getObject2();
                    // The end time is used when there is one, so a point the watch stayed at
                    // counts from when it was left.
                    long time = track.etime == null ? track.getTime().getTime() : track.etime.getTime();
                    // a point from the last minute is animated in place
                    if (System.currentTimeMillis() - time <= 60000) {
                        tracks.add(track);
                        tracks.add(track);
                        animateLastPath(tracks);
                    } else {
                        onMarkerSelected(markers, true);
                    }
                    handleTrackEvent(2);
                    cameraLatLngOnly = true;
                } else if (!animate) {
                    Point point = aMap.getProjection().toScreenLocation(markers.getPosition2());
                    updateRecordPlayPosition(point);
                    updateCorrectPoint(point);
                    onMarkerSelected(markers, true);
                } else {
                    trackAnimation.setCallback(new TrackMapEventListener(this));
                    trackAnimation.start();
                }
            }
        }
    }

    /**
     * The correct-location overlay is shown only the first time the flag is set. Only event 4
     * shows the power-off dialog; other events do nothing more.
     */
    void handleTrackEvent(int event, Object... args) {
        try {
            if (!userSettings.isCorrectLocationFlag()) {
                userSettings.setCorrectLocationFlag(true);
                setCorrectVisible(true);
            }
            if (event != 2 && event == 4) {
                showPowerOffDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPowerOffDialog() {
        // The context must be a HomeActivity. The dialog appears only when no startup prompt has
        // been shown, the activity is not finishing and the helper allows prompt 4 on the current
        // tab. It then marks the prompt shown and records the time.
        HomeActivity activity = (HomeActivity) context;
        if (!activity.isFinishing() && !activity.getStartupHelper().isPromptShown()) {
            int tabIndex = activity.getCurrentPage();
            if (activity.getStartupHelper().shouldPrompt(4, tabIndex)) {
                activity.getStartupHelper().setPromptShown(true);
                User user = WatchApplication.getCurrentUser();
                if (user != null) {
                    TimestampStore.recordTimestamp(userSettings, user.getId());
                }
                String name = user == null ? context.getString(R.string.addwatch_default_name)
                        : user.getNameMemo();
                CustomDialog dialog = new CustomDialog(context);
                dialog.setTitle(context.getString(R.string.prompt));
                dialog.setMessage(context.getString(R.string.dialog_content_device_poweroff,
                        CommonUtils.getAppName(context), CommonUtils.getAppName(context), name));
                dialog.setPositiveButton(R.string.ok, new TrackDismissClickListener(this, dialog),
                        R.style.button_default);
                dialog.show();
            }
        }
    }

    /**
     * Replaces any old circle with one centred on the marker. Its radius comes from
     * getSafeZoneRadius.
     */
    private void showSafeZone(MarkerGroup markers) {
        removeSafeZone();
        Track track = (Track) markers.getObject2();
        if (aMap != null && track != null) {
            int radius = getSafeZoneRadius(track);
            safeZoneCircle = aMap.addCircle(new CircleOptions().center(markers.getPosition2()).radius(radius)
                    .strokeColor(getResources().getColor(R.color.safe_zone_circle_stroke_color))
                    .fillColor(getResources().getColor(R.color.safe_zone_circle_fill_color))
                    .strokeWidth(2.0F)
                    .visible(true));
        }
    }

    /**
     * Type 1 is forced to 30 and falls through into the gc check. Types 9 and 10 become 30 when gc
     * is 1. A radius of 0 becomes 30. Examples: type 2 with radius 500 gives 500; type 9 with gc 1
     * and radius 800 gives 30.
     */
    public static int getSafeZoneRadius(Track track) {
        int defaultRadius = 30;
        int radius = track.getRadius();
        switch (track.getType()) {
            case 1:
                radius = 30;
                // fall through
            case 9:
            case 10:
                if (track.getGc() == 1) {
                    radius = 30;
                }
                break;
            default:
                break;
        }
        return radius != 0 ? radius : defaultRadius;
    }

    /**
     * Clears newestMarkerShown even when the point had no marker. The safe zone always goes with
     * the marker, and the pulse circles go too when the point is the newest.
     */
    private void removeTrackMarker(Track track) {
        if (track != null) {
            newestMarkerShown = false;
            if (track.getMarker() != null) {
                resetMarker(track.getMarker());
                removeSafeZone();
                if (track.isNewest()) {
                    removePulseCircles();
                }
                track.setMarker(null);
            }
        }
    }

    /**
     * The marker is hidden and detached from its point before it is destroyed and removed, so no
     * later tap can reach the point through it.
     */
    void resetMarker(MarkerGroup markers) {
        if (markers != null) {
            markers.setVisible(false);
            markers.hideInfoWindows();
            markers.setObject(null);
            markers.destroyAll();
            markers.removeAll();
        }
    }

    /**
     * Only hides the info window; the marker stays on the map.
     */
    private void hideSelectedMarker(boolean force) {
        if (selectedTrack != null) {
            hideMarkerInfo(selectedTrack.getMarker(), force);
        }
    }

    /**
     * Failures from either fragment are dropped without a message.
     */
    private void updateTrackDetail(Track track) {
        try {
            fullLevelFragment.setTrack(track);
            showRecordPlayTrack(track);
        } catch (Exception e) {
        }
    }

    /**
     * A failure while removing is ignored, but the reference is cleared only when removal
     * succeeds.
     */
    private void removePolyline() {
        try {
            if (trackPolyline != null) {
                trackPolyline.remove();
                trackPolyline.setVisible(false);
                trackPolyline = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Needs aMap set, which is why releaseDbHelper calls it before setting aMap to null. The
     * pending messages, phone marker, polyline and selected marker are removed before aMap.clear()
     * wipes every remaining overlay.
     */
    private void clearAll() {
        handler.removeMessages(MSG_ANIMATE_HEAD);
        handler.removeMessages(MSG_SHOW_TRACK);
        handler.removeMessages(MSG_SHOW_PULSE_FIRST);
        handler.removeMessages(MSG_SHOW_PULSE_SECOND);
        removeLocationMarker();
        removePolyline();
        removeTrackMarker(selectedTrack);
        newestMarkerShown = false;
        aMap.clear();
    }

    /**
     * Resets each point's marker, newest flag and options, so the next draw builds everything
     * fresh for the new type.
     */
    private void clearTrackMarkers(List tracks) {
        try {
            int size = tracks.size();
            for (int i = 0; tracks != null && i < size; i++) {
                Track track = (Track) tracks.get(i);
                if (track != null) {
                    removeTrackMarker(track);
                    track.setMarker(null);
                    track.setNewest(false);
                    track.setMarkerOptions(null);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 更新选中标记的地址信息，没有地址时异步查询
     * @param markerGroup markerGroup
     */
    public void updateTrackInfo(MarkerGroup markerGroup) {
        // With no address or poi, a loading placeholder is shown at once. A reverse lookup then
        // starts, and its callback gets the point and the group's last marker.
        Track item = (Track) markerGroup.getObject2();
        String label = getTrackLabel(item);
        if (!TextUtils.isEmpty(label)) {
            updateTrackView(item);
        } else {
            item.setAddress(context.getString(R.string.loading_address));
            updateTrackView(item);
            if (geocodeSearch != null) {
                LatLonPoint point = new LatLonPoint(item.getLat(), item.getLng());
                geocodeSearch.addCallback(point, new TrackAddressQueryCallback(this, item, markerGroup.getLast()));
                geocodeSearch.search(point, item.getRadius(), "autonavi");
            }
        }
    }

    private void checkLocationRequest() {
        // The context must be a HomeActivity. Nothing happens while a startup prompt is shown. A
        // due expiry prompt only marks the prompt as shown. Otherwise, once per user change, a
        // record check is posted when there is no point or the newest is over 70 minutes old, and
        // the last update is unset or over 5 minutes old. Example: 80 minutes and 10 minutes meet
        // both conditions.
        if (((HomeActivity) context).getStartupHelper().isPromptShown()) {
            return;
        }
        User ou = WatchApplication.getCurrentUser();
        if (ServiceExpiryManager.getInstance(getContext()).shouldShowPrompt(ou)) {
            ((HomeActivity) context).getStartupHelper().setPromptShown(true);
        } else {
            if (ou != null) {
                String uid = ou.getId();
                if (!uid.equals(lastUserId)) {
                    lastUserId = uid;
                    int delta = getLastPointTimeInMin();
                    if ((delta == -1 || delta > 70) && (WatchApplication.lastUpdateTime == 0 ||
                            Calendar.getInstance().getTimeInMillis() - WatchApplication.lastUpdateTime > 300000)) {
                        long phone = SettingsStore.getInstance(context).getAccountId();
                        if (phone != 0 && !CommonUtils.isLocateRestricted()) {
                            mainHandler.post(new TrackRecordCheckTask(this, ou));
                        }
                    }
                }
            }
        }
    }
}
