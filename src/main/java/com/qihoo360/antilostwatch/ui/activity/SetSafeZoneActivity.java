/*
 * Lets the user view, edit or mark a circular safe zone on an AMap map for a watch user. onCreate
 * loads the user and the intent extras, then draws the center marker and radius circle through
 * addSafeZoneMarker, and wires up the seek bar, zoom buttons, search panel and info view. The
 * center comes from the intent, from the user's latest stored track, or from a live location fix,
 * and reverse geocoding or a POI search supplies the address. Listener objects built with this
 * activity read and rewrite the shared fields center, radius, marker and circle. On back press the
 * current radius, position and label are compared with the values loaded at start to decide
 * whether to warn about unsaved changes.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.AMap.OnCameraChangeListener;
import com.amap.api.maps.AMap.OnMapClickListener;
import com.amap.api.maps.AMap.OnMapLoadedListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapsInitializer;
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
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.poisearch.PoiSearch;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.Track;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.MapUtils;
import com.qihoo360.antilostwatch.manager.ReverseGeocoder;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;
import com.qihoo360.antilostwatch.ui.view.EditTextView;
import com.qihoo360.antilostwatch.ui.view.SafeZoneInfoView;
import com.qihoo360.antilostwatch.ui.widget.MapScaleView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SetSafeZoneActivity extends SafeZoneActivity implements
        OnCameraChangeListener, OnMapLoadedListener {
    /**
     * Zone id from the "id" extra, defaulting to -1; -1 marks a new zone, which skips the
     * unsaved-change check in handleBackPress and keeps the default seek bar position in onCreate.
     */
    int zoneId;
    /**
     * Screen mode from the "mode" extra: 0 is view-only, 1 is edit, and any other value, including
     * the default -1, shows the mark-new-zone title in setMode.
     */
    int mode;

    private View mainView;

    /**
     * Center loaded from the intent; handleBackPress compares the marker position with it exactly
     * to detect a moved zone.
     */
    double lat;
    double lng;
    String address;
    String label;
    /**
     * Label as loaded from the intent, kept apart from label so handleBackPress can tell whether
     * the user renamed the zone.
     */
    private String oLabel;
    /**
     * Radius as loaded from the intent, compared with radius on back press; it stays 500 when no
     * mode is given.
     */
    private double originalRadius = 500;
    double radius = 500;
    double radiusStep = 50;

    Marker marker;
    AMap aMap;
    private UiSettings uiSettings;

    /* zoom */
    private View zoomArea;
    private ImageButton zoomIn, zoomOut;
    private View zoomInItem, zoomOutItem;
    private MapScaleView scaleView;

    private View nowPosView;
    View nowPosBaby;
    View nowPosPhone;
    private ImageButton cancelButton;
    ImageButton searchButton;
    TextView noDataView;
    EditTextView searchText;
    private LinearLayout searchListLayout;
    ListView searchList;
    SearchResultAdapter searchAdapter;
    boolean ignoreTextChange;
    SeekBar seekBar;
    User user;
    private LocationManagerProxy locationManager;
    private Thread locationThread;
    SafeZoneInfoView infoView;

    private ReverseGeocoder poiSearcher;
    List<SearchResult> searchResults = new ArrayList<SearchResult>();
    InputMethodManager inputMethodManager;

    /**
     * Latest zone center, set by addSafeZoneMarker; initMap falls back to a fixed default when it
     * is still null.
     */
    LatLng center = null;
    private BitmapDescriptor myPosIcon = null;
    Circle circle = null;
    /**
     * Guards handleLocation so only the first successful fix after it is cleared places a marker
     * and starts a reverse geocode.
     */
    boolean pendingLocate = false;

    OnSeekBarChangeListener seekBarListener = new RadiusSeekBarListener(this);

    private OnClickListener clickListener = new SetSafeZoneModeListener(this);

    private OnEditorActionListener editorActionListener = new SetSafeZoneEditorActionListener(this);

    private TextWatcher textWatcher = new SearchTextWatcher(this);

    private OnKeyListener keyListener = new SetSafeZoneKeyListener(this);

    private OnMapClickListener mapClickListener = new SafeZoneMapClickListener(this);

    private InfoWindowAdapter infoWindowAdapter = new MapInfoWindowAdapter(this);

    /**
     * Builds the info window for the center marker and records that marker so applyRadius can
     * redraw its window later. The text shows the radius truncated to whole meters, so a radius of
     * 512.7 is shown as 512.
     */
    View createInfoWindow(Marker marker) {
        this.marker = marker;
        TextView tv = new TextView(activity);
        tv.setBackgroundResource(R.drawable.safe_zone_rad_bg);
        tv.setTextSize(14);
        tv.setTextColor(Color.rgb(255, 255, 255));
        tv.setShadowLayer(6, 0, 0, Color.rgb(0x412, 0xb9, 0xc9));
        tv.setPadding(20, 15, 20, 15);
        tv.setText(getString(R.string.zone_rad2, (int) radius));
        return tv;
    }

    private SafeZoneLocationListener locationCallback = new SafeZoneLocationListener(this);

    /**
     * Draws a new zone at the given point and returns its marker, or null when nothing is drawn.
     * Either coordinate being exactly 0 is treated as having no position, so the map is left
     * unchanged. aMap.clear removes any earlier marker and circle first, so at most one zone is
     * drawn at a time. The label is attached to the marker as its object, and the circle uses the
     * current radius field.
     */
    Marker addSafeZoneMarker(double lat, double lng, String address,
            String label) {
        Marker marker = null;
        if (Double.compare(lat, 0) != 0 && Double.compare(lng, 0) != 0) {
            center = new LatLng(lat, lng);
            aMap.clear();
            // 添加标记
            MarkerOptions options = new MarkerOptions().position(center)
                    .icon(myPosIcon).anchor(0.5f, 0.5f);
            // A null or empty address becomes an empty title rather than leaving the title unset.
            if (address != null && address.length() > 0) {
                options.title(address);
            } else {
                options.title("");
            }
            marker = aMap.addMarker(options);
            marker.setObject(label);

            // 添加圆
            circle = aMap
                    .addCircle(new CircleOptions()
                            .center(center)
                            .radius(radius)
                            .strokeColor(
                                    getResources()
                                            .getColor(
                                                    R.color.safe_zone_circle_stroke_color))
                            .fillColor(
                                    getResources()
                                            .getColor(
                                                    R.color.safe_zone_circle_fill_color))
                            .strokeWidth(2.0f).visible(true));
            // Showing the info window calls createInfoWindow through the adapter set in initMap,
            // which stores this marker in the field.
            marker.showInfoWindow();

            // With no address yet, the info view shows either a load-failed text (no network) or a
            // loading text; the address arrives later from searchAddress.
            if (address == null || address.length() == 0) {
                if (!CommonUtils.isNetworkAvailable(activity)) {
                    infoView.setAddress(0,
                            getString(R.string.load_address_failed));
                } else {
                    infoView.setAddress(0,
                            getString(R.string.safezone_no_loading));
                }
            } else {
                this.address = address;
                infoView.setAddress(1, this.address);
            }

            CameraPosition.Builder builder = new CameraPosition.Builder()
                    .target(center);
            // Keeps the current zoom level so a user who zoomed in is not pulled out, but any zoom
            // below 8 (for example the initial country-wide zoom of 4) or a failing camera read
            // falls back to 15.
            float zoom = 15;
            try {
                zoom = aMap.getCameraPosition().zoom;
                if (zoom < 8) {
                    zoom = 15;
                }
            } catch (Exception e) {
                zoom = 15;
            }
            builder.zoom(zoom);

            CameraPosition position = builder.build();
            aMap.animateCamera(CameraUpdateFactory
                    .newCameraPosition(position));
        }
        return marker;
    }

    /**
     * Accepts a fix only when the location carries an error object whose code is 0; failed or null
     * fixes leave locating running. Updates stop after the first accepted fix, and the marker and
     * address lookup only happen while pendingLocate is still false.
     */
    void handleLocation(AMapLocation amapLocation) {
        if (amapLocation != null && amapLocation.getAMapException() != null
                && amapLocation.getAMapException().getErrorCode() == 0) {
            if (!pendingLocate) {
                pendingLocate = true;
                addSafeZoneMarker(amapLocation.getLatitude(),
                        amapLocation.getLongitude(), null, null);
                searchAddress(new LatLonPoint(amapLocation.getLatitude(),
                        amapLocation.getLongitude()));
            }
            stopLocating();
        }
    }

    /**
     * Registers a geocode listener for this point and then starts a reverse geocode within 200 m
     * of it; the listener must be set before search so the result has somewhere to go.
     */
    void searchAddress(LatLonPoint latlon) {
        poiSearcher.setCallback(latlon,
                new SafeZoneGeocodeListener(this));
        poiSearcher.search(latlon, 200, GeocodeSearch.AMAP);
    }

    /**
     * Runs an asynchronous POI search for the query text within the given area, returning at most
     * the first page of 30 results. The flush flag is passed to the search listener unchanged.
     */
    void searchPoi(final String query, String area, boolean flush) {

        // An empty query clears the old results, disables the search button and shows the
        // begin-search hint instead of querying.
        if (TextUtils.isEmpty(query)) {
            if (searchResults == null) {
                return;
            }
            searchResults.clear();
            searchAdapter.notifyDataSetChanged();
            searchButton.setEnabled(false);
            searchList.setVisibility(View.GONE);
            noDataView.setText(R.string.safezone_search_begin);
            noDataView.setVisibility(View.VISIBLE);
            return;
        }
        // A null or empty area becomes an empty string, so the query is not limited to a named
        // area.
        if (TextUtils.isEmpty(area)) {
            area = "";
        }

        // The list stays hidden and a loading text is shown until the search listener reports
        // back.
        searchList.setVisibility(View.GONE);
        noDataView.setText(R.string.safezone_search_loading);
        noDataView.setVisibility(View.VISIBLE);
        PoiSearch.Query mQuery = new PoiSearch.Query(query, "", area);
        mQuery.setPageSize(30);
        mQuery.setPageNum(0);
        PoiSearch poiSearch = new PoiSearch(this, mQuery);
        poiSearch.setOnPoiSearchListener(new SafeZoneSearchListener(this,
                flush));
        poiSearch.searchPOIAsyn();
    }

    /**
     * Hands the info view its click listener and the current label and mode; the address is shown
     * only when the intent supplied a non-empty one, otherwise addSafeZoneMarker or the geocoder
     * fills it.
     */
    private void setupInfoView() {
        SafeZoneButtonClickListener listener = new SafeZoneButtonClickListener(
                this);
        infoView.setClickListener(listener);

        infoView.setLabel(label);
        infoView.setMode(mode);
        if (address != null && address.length() > 0) {
            infoView.setAddress(1, address);
        }
    }

    /**
     * Mode 0 disables map clicks, the search button, the locate and zoom controls and the
     * keyboard, so the zone can only be viewed. Every other mode enables them, shows the keyboard
     * for the search text and attaches the key and text listeners.
     */
    final void setMode(int mode) {
        initTitleBar();
        if (mode == 0) {
            setTitleText(R.string.view_safe_zone);
            aMap.setOnMapClickListener(null);
            titleBar.setRightViewVisibility(View.INVISIBLE);
            nowPosView.setVisibility(View.GONE);
            zoomArea.setVisibility(View.GONE);
            inputMethodManager.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
        } else {
            if (mode == 1) {
                setTitleText(R.string.zone_edit_title);
            } else {
                setTitleText(R.string.mark_safe_zone);
            }
            titleBar.setRightViewVisibility(View.VISIBLE);
            aMap.setOnMapClickListener(mapClickListener);
            nowPosView.setVisibility(View.VISIBLE);
            zoomArea.setVisibility(View.VISIBLE);
            inputMethodManager.showSoftInput(searchText, 0);
            searchText.setOnKeyListener(keyListener);
            searchText.setTextWatcher(textWatcher);
        }
    }

    /**
     * Uses the user's most recent stored track as the starting center and refreshes its address by
     * reverse geocoding. With no stored track it clears pendingLocate and asks for a live fix, so
     * the first accepted fix will place the marker.
     */
    final void showLastKnownPosition() {
        Track last = queryLastTrack();
        if (last != null) {
            addSafeZoneMarker(last.getLat(), last.getLng(), last.getAddress(),
                    null);
            searchAddress(new LatLonPoint(last.getLat(), last.getLng()));
        } else {
            pendingLocate = false;
            startLocating();
        }
    }

    /**
     * Clamps the requested radius to 300 to 1000 m, toggles the plus and minus buttons at the
     * limits, resizes the circle and redraws the info window so its text shows the new value. For
     * example 250 becomes 300 with the minus button disabled, and 1200 becomes 1000 with the plus
     * button disabled. A null circle before any zone is drawn throws inside the try and is only
     * logged.
     */
    void applyRadius(int progress) {
        try {
            if (progress <= 300) {
                progress = 300;
                zoomOut.setEnabled(false);
                zoomIn.setEnabled(true);
            } else if (progress >= 1000) {
                progress = 1000;
                zoomIn.setEnabled(false);
                zoomOut.setEnabled(true);
            } else {
                zoomIn.setEnabled(true);
                zoomOut.setEnabled(true);
            }
            radius = progress;
            circle.setRadius(radius);
            if (marker != null) {
                marker.showInfoWindow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens or closes the search panel. Opening clears old results and the search text, shows the
     * panel with the keyboard and calls setDragEnabled(false); closing hides the keyboard and
     * panel, restores the title bar and calls setDragEnabled(true).
     */
    final void setSearchMode(boolean enable) {
        if (enable) {
            titleBar.setRightViewVisibility(View.INVISIBLE);
            searchResults.clear();
            // ignoreTextChange is true only while the text is cleared programmatically.
            ignoreTextChange = true;
            searchText.setText("");
            ignoreTextChange = false;
            searchAdapter.notifyDataSetChanged();
            titleBar.setVisibility(View.VISIBLE);
            searchList.setVisibility(View.GONE);
            noDataView.setText(R.string.safezone_search_begin);
            noDataView.setVisibility(View.GONE);
            searchListLayout.setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.GONE);
            searchText.requestFocus();
            inputMethodManager.showSoftInput(searchText, 0);
            setDragEnabled(false);
        } else {
            titleBar.setVisibility(View.VISIBLE);
            titleBar.setRightViewVisibility(View.VISIBLE);
            inputMethodManager.hideSoftInputFromWindow(searchText.getWindowToken(),
                    0);
            searchListLayout.setVisibility(View.INVISIBLE);
            titleBar.setVisibility(View.VISIBLE);
            setDragEnabled(true);
        }
    }

    /**
     * Back press first closes an open search panel. For an existing zone whose radius, marker
     * position or label differs from the loaded values it asks whether to save; otherwise it
     * finishes with RESULT_CANCELED. Positions are compared exactly, so any marker move counts as
     * a change.
     */
    final void handleBackPress() {
        if (searchListLayout != null
                && searchListLayout.getVisibility() == View.VISIBLE) {
            setSearchMode(false);
        } else if (zoneId != -1 && marker != null
                && marker.getPosition() != null
                && (radius != originalRadius
                || marker.getPosition().latitude != lat
                || marker.getPosition().longitude != lng || !TextUtils
                .equals(label, oLabel))) {
            showUnsavedDialog();
        } else {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }

    /**
     * The plus and minus buttons get listeners holding this activity; any exception while binding
     * is only logged.
     */
    private void bindZoomButtons() {
        try {
            zoomIn.setOnClickListener(new SetSafeZoneIncreaseListener(this));
            zoomOut.setOnClickListener(new SetSafeZoneDecreaseListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the map from the map fragment and, once MapUtils.checkMapReady accepts it, registers
     * the load and camera listeners and turns off the built-in zoom and scale controls and tilt
     * and rotate gestures. The camera starts at zoom 4 on center, or on a fixed default point when
     * center is still null; addSafeZoneMarker later zooms in.
     */
    private void initMap() {
        aMap = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(
                R.id.map)).getMap();
        if (MapUtils.checkMapReady(activity, aMap)) {
            aMap.setOnMapLoadedListener(this);
            aMap.setOnCameraChangeListener(this);
            uiSettings = aMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setScaleControlsEnabled(false);
            uiSettings.setTiltGesturesEnabled(false);
            uiSettings.setRotateGesturesEnabled(false);
            aMap.setInfoWindowAdapter(infoWindowAdapter);
            if (center == null) {
                center = new LatLng(35.3349, 103.2319);
            }
            CameraPosition.Builder builder = new CameraPosition.Builder()
                    .target(center);
            float zoom = 4;
            builder.zoom(zoom);
            CameraPosition position = builder.build();
            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
        }
    }

    @Override
    public void onMapLoaded() {
    }

    /**
     * Picks the first search result when the user confirms the keyword: an empty keyword shows a
     * toast, no network shows error -10, and an empty result list does nothing. Otherwise the
     * result title replaces the search text, the cursor goes to its end, the panel closes and the
     * zone is moved to the result with its title as the address.
     */
    final void selectFirstSearchResult() {
        inputMethodManager.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
        String key = searchText.getText().toString();
        if (key != null && key.length() > 0) {
            if (!CommonUtils.isNetworkAvailable(activity)) {
                ErrorHelper.showError(activity, -10);
            } else if (searchResults != null && searchResults.size() > 0) {
                SearchResult result = searchResults.get(0);
                ignoreTextChange = true;
                searchText.setText(result.title);
                searchText.setSelection(searchText.getText().length());
                ignoreTextChange = false;
                setSearchMode(false);
                inputMethodManager.hideSoftInputFromWindow(searchText.getWindowToken(),
                        0);
                addSafeZoneMarker(result.latitude, result.longitude, result.title, null);
            }
        } else {
            ToastUtil.showToastById(activity,
                    R.string.safezone_search_error_keyword_is_null);
        }
    }

    /**
     * Returns the newest track of the current user, ordered by the "time" column descending and
     * filtered by "uid"; a SQLException is logged and gives null, as does a user with no tracks.
     */
    private Track queryLastTrack() {
        Track lastTrack = null;
        try {
            lastTrack = getDbHelper().getTrackDao().queryBuilder()
                    .orderBy("time", false).where().eq("uid", user.getId())
                    .queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return lastTrack;
    }

    /**
     * Without network it only shows error -10, and without coarse location permission it does
     * nothing. Otherwise it requests network-provider fixes every 5000 ms or 5 m, using one proxy
     * that is created lazily and freed in stopLocating. Any running timeout thread is interrupted
     * before a new SafeZoneTimeoutTask starts, so only one timeout runs at a time.
     */
    final void startLocating() {
        if (!CommonUtils.isNetworkAvailable(activity)) {
            ErrorHelper.showError(activity, -10);
        } else if (PackageManager.PERMISSION_DENIED != activity
                .checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            if (locationManager == null) {
                locationManager = LocationManagerProxy.getInstance(getApplicationContext());
            }
            if (locationManager.isProviderEnabled(LocationProviderProxy.AMapNetwork)) {
                locationManager.setGpsEnable(true);
                locationManager.requestLocationData(
                        LocationProviderProxy.AMapNetwork, 5000, 5, locationCallback);

                if (locationThread != null && locationThread.isAlive()) {
                    locationThread.interrupt();
                    locationThread = null;
                }
                locationThread = new Thread(new SafeZoneTimeoutTask(this));
                locationThread.start();
            } else {
                // A disabled network provider ends locating at once with a toast, which also
                // releases the proxy created above.
                ToastUtil.showToastById(activity, R.string.error_locate_failed);
                stopLocating();
            }
        }
    }

    /**
     * Interrupts the timeout thread and unregisters, destroys and drops the location proxy, so the
     * next startLocating builds a fresh one. Calling it when nothing is running has no effect.
     */
    final void stopLocating() {
        if (locationThread != null && locationThread.isAlive()) {
            locationThread.interrupt();
            locationThread = null;
        }
        if (locationManager != null) {
            locationManager.removeUpdates(locationCallback);
            locationManager.destroy();
            locationManager = null;
        }
    }

    /**
     * Asks whether to save changes: the negative button dismisses and finishes, the positive one
     * saves, each through a listener that holds this activity and the dialog.
     */
    private void showUnsavedDialog() {
        CustomDialog dialog = new CustomDialog(activity);
        dialog.setTitle(activity.getString(R.string.prompt));
        dialog.setMessage(R.string.error_safe_zone_save);

        dialog.setNegativeButton(R.string.cancel, new DismissAndFinishClickListener(this, dialog), R.style.button_default);
        dialog.setPositiveButton(R.string.ok, new SaveSafeZoneClickListener(this, dialog), R.style.button_default);
        dialog.show();
    }

    /**
     * Opens the label dialog with six preset labels that share one listener, and an edit box
     * prefilled with the current label (empty when none) with the cursor at its end. Dismiss,
     * cancel and confirm each get a listener holding the edit box, so the typed text can be read
     * or the keyboard handled.
     */
    final void showLabelDialog() {
        CustomDialog dialog = new CustomDialog(activity);
        View contentView = inflater.inflate(R.layout.layout_save_safe_zone_dialog_set_lable, null);
        TextView presetLabel0 = (TextView) contentView.findViewById(R.id.lable_0);
        TextView presetLabel1 = (TextView) contentView.findViewById(R.id.lable_1);
        TextView presetLabel2 = (TextView) contentView.findViewById(R.id.lable_2);
        TextView presetLabel3 = (TextView) contentView.findViewById(R.id.lable_3);
        TextView presetLabel4 = (TextView) contentView.findViewById(R.id.lable_4);
        TextView presetLabel5 = (TextView) contentView.findViewById(R.id.lable_5);
        EditText labelEdit = (EditText) contentView.findViewById(R.id.lable_edit);
        String text = "";
        if (TextUtils.isEmpty(label)) {
            text = "";
        } else {
            text = label;
        }
        labelEdit.setText(text);
        labelEdit.setSelection(text.length());

        OnClickListener presetLabelListener = new LabelSelectClickListener(this, dialog);
        presetLabel0.setOnClickListener(presetLabelListener);
        presetLabel1.setOnClickListener(presetLabelListener);
        presetLabel2.setOnClickListener(presetLabelListener);
        presetLabel3.setOnClickListener(presetLabelListener);
        presetLabel4.setOnClickListener(presetLabelListener);
        presetLabel5.setOnClickListener(presetLabelListener);

        dialog.setTitle(activity.getString(R.string.zone_label));
        dialog.setContentView(contentView);
        dialog.setOnDismissListener(new InputDismissListener(this, labelEdit));
        dialog.setNegativeButton(R.string.cancel, new CancelLabelInputClickListener(this, labelEdit, dialog),
                R.style.button_default);
        dialog.setPositiveButton(R.string.ok, new ConfirmLabelInputClickListener(this, labelEdit, dialog),
                R.style.button_default);
        dialog.show();
    }

    @Override
    public void initTitleBar() {
        setBackListener(new SetSafeZoneActionListener(this));

        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ScaleType.CENTER);
        imageView.setImageResource(R.drawable.ic_titlebar_search);
        SetSafeZoneEnableListener listener = new SetSafeZoneEnableListener(this);
        titleBar.setRightView(imageView, listener);
        if (mode != 0) {
            titleBar.setRightViewVisibility(View.VISIBLE);
        } else {
            titleBar.setRightViewVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 123: a RESULT_OK broadcasts a local list-update action so other screens
        // reload their safe zones. The screen then finishes unless the result extras carry isBack
        // set to true.
        if (requestCode == 123) {
            if (RESULT_OK == resultCode) {
                Intent dataIntent = new Intent(
                        "com.qihoo360.antilostwatch.elder.ACTION_UPDATE_SAFE_ZONE_LIST");
                LocalBroadcastManager.getInstance(activity.getApplicationContext())
                        .sendBroadcast(dataIntent);
            }
            if (data == null || !data.getBooleanExtra("isBack", false)) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Routed through handleBackPress so an open search panel or unsaved changes are handled
        // before leaving.
        handleBackPress();
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        float maxZoom = aMap.getMaxZoomLevel();
        float minZoom = aMap.getMinZoomLevel();
        zoomInItem.setEnabled(position.zoom != maxZoom);
        zoomOutItem.setEnabled(position.zoom != minZoom);
        scaleView.updateScale(aMap, position.zoom);
    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        float maxZoom = aMap.getMaxZoomLevel();
        float minZoom = aMap.getMinZoomLevel();
        zoomInItem.setEnabled(position.zoom != maxZoom);
        zoomOutItem.setEnabled(position.zoom != minZoom);
        scaleView.updateScale(aMap, position.zoom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        MapsInitializer.sdcardDir = CommonUtils.getMapCacheDir();
        mainView = inflater
                .inflate(R.layout.layout_set_safezone, null);
        addMainView(mainView);

        // The user comes from the "uid" extra through the database, then from the application's
        // current user; with neither, onCreate returns before the map and views are set up.
        String uid = getIntent().getStringExtra("uid");
        if (uid != null) {
            List<User> list = getDbHelper().getUserDao().queryForEq("id", uid);
            if (list != null && list.size() > 0) {
                user = list.get(0);
            }
        }
        if (user == null) {
            user = WatchApplication.getCurrentUser();
        }
        if (user == null) {
            return;
        }

        initMap();
        poiSearcher = new ReverseGeocoder(activity);
        zoomArea = mainView.findViewById(R.id.zoom_area);
        zoomArea.setOnClickListener(new NoOpClickListener(this));
        zoomIn = (ImageButton) mainView.findViewById(R.id.zoomin);
        zoomOut = (ImageButton) mainView.findViewById(R.id.zoomout);
        nowPosView = mainView.findViewById(R.id.item_nowpos);
        nowPosBaby = mainView.findViewById(R.id.item_nowpos_baby);
        nowPosPhone = mainView.findViewById(R.id.item_nowpos_mobile);
        nowPosBaby.setOnClickListener(clickListener);
        nowPosPhone.setOnClickListener(clickListener);
        zoomInItem = mainView.findViewById(R.id.item_zoomin);
        zoomOutItem = mainView.findViewById(R.id.item_zoomout);
        zoomInItem.setOnClickListener(new MapZoomInClickListener(this));
        zoomOutItem.setOnClickListener(new MapZoomOutClickListener(this));
        scaleView = (MapScaleView) mainView.findViewById(R.id.item_scale);

        seekBar = (SeekBar) findViewById(R.id.seekbar);
        // Fifteen seek bar positions, 0 to 14; the starting position 4 matches the default 500 m
        // radius.
        seekBar.setMax(14);
        seekBar.setProgress(4);
        seekBar.setOnSeekBarChangeListener(seekBarListener);

        cancelButton = (ImageButton) mainView.findViewById(R.id.cancel_button);
        searchButton = (ImageButton) mainView.findViewById(R.id.search_button);
        searchButton.setEnabled(false);

        searchListLayout = (LinearLayout) mainView.findViewById(R.id.search_list_layout);
        searchListLayout.setOnClickListener(new SetSafeZoneNoopListener(this));
        searchList = (ListView) mainView.findViewById(R.id.search_list);
        noDataView = (TextView) mainView.findViewById(R.id.search_list_no_data_view);
        searchText = (EditTextView) mainView.findViewById(R.id.search_text);
        searchText.setOnEditorActionListener(editorActionListener);
        infoView = (SafeZoneInfoView) mainView.findViewById(R.id.info_view);

        Intent intent = getIntent();
        mode = intent.getIntExtra("mode", -1);
        zoneId = intent.getIntExtra("id", -1);
        myPosIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory
                .decodeResource(getResources(), R.drawable.safe_zone_my_pos));

        searchAdapter = new SearchResultAdapter(this);
        searchList.setAdapter(searchAdapter);
        searchList.setOnItemClickListener(new SearchResultItemClickListener(this));
        cancelButton
                .setOnClickListener(new SafeZoneRetryClickListener(this));
        searchButton.setOnClickListener(new SafeZoneLocateClickListener(this));
        inputMethodManager.hideSoftInputFromWindow(searchText.getWindowToken(), 0);

        // With a mode given, the intent supplies the full zone, including radius (default 500) and
        // label, and both are stored as the originals for change detection.
        if (mode != -1) {
            lat = intent.getDoubleExtra("lat", 0);
            lng = intent.getDoubleExtra("lng", 0);
            radius = intent.getDoubleExtra("rad", 500);
            address = intent.getStringExtra("address");
            originalRadius = radius;
            label = intent.getStringExtra("label");
            oLabel = label;
            addSafeZoneMarker(lat, lng, address, label);
        } else {
            lat = intent.getDoubleExtra("lat", 0);
            lng = intent.getDoubleExtra("lng", 0);
            address = intent.getStringExtra("address");
            label = intent.getStringExtra("label");
            // A new zone with an address is drawn straight away; without one the last stored track
            // is shown first.
            if (address != null && address.length() != 0) {
                addSafeZoneMarker(lat, lng, address, null);
            } else {
                // pendingLocate is raised before showLastKnownPosition, which clears it only when
                // no track exists and it has already started locating; in locate mode 1 a stored
                // track is therefore followed by a live fix that replaces it.
                pendingLocate = true;
                showLastKnownPosition();
                if (getConfig().getLocateMode() == 1) {
                    if (pendingLocate) {
                        pendingLocate = false;
                        startLocating();
                    }
                }
            }
        }
        zoomOut.setEnabled(true);
        zoomIn.setEnabled(true);
        // For a new zone that was drawn, the seek bar keeps its starting position of 4.
        if (zoneId == -1 && center != null && circle != null) {
        } else {
            // one seek bar step per 50 m, starting at 300 m
            int progress = (int) radius / 50 - 6;
            // Out-of-range radii are clamped to the bar: 200 m gives -2 and becomes 0, 1200 m
            // gives 18 and becomes 14.
            if (progress < 0) {
                progress = 0;
            } else if (progress > 14) {
                progress = 14;
            }
            seekBar.setProgress(progress);
        }
        bindZoomButtons();
        if (!CommonUtils.isNetworkAvailable(activity)) {
            ErrorHelper.showError(activity, -10);
        }
        setupInfoView();
        // setMode must come last because it reads the views, input manager and map set up above.
        setMode(mode);
    }

    @Override
    protected void onDestroy() {
        if (locationCallback != null) {
            locationCallback.release();
        }
        stopLocating();
        if (aMap != null) {
            aMap.clear();
        }
        super.onDestroy();
    }

}
