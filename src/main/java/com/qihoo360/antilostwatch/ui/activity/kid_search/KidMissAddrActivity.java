/*
 * Lets the user pick a place on an AMap map. The starting point comes from the intent extras or,
 * when there is none and a SIM is ready, from message 1, which is posted to timeoutHandler2 one
 * second after creation and handled by MissAddrMessageHandler. Map taps, preset points and device
 * locations all go through showMarker, which records selectedLatLng, moves the single marker,
 * clears the POI list and starts a reverse-geocode request answered by MissAddrGeocodeListener.
 * onDestroy unhooks the map listeners and releases the marker, the location proxy, the geocoder
 * and the pending message.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.CallbackHandler;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.MapUtils;
import com.qihoo360.antilostwatch.manager.ReverseGeocoder;
import com.qihoo360.antilostwatch.ui.activity.ScrollerBaseUIActivity;
import com.qihoo360.antilostwatch.ui.view.online.LoadingProgressView;

public class KidMissAddrActivity extends ScrollerBaseUIActivity implements View.OnClickListener,
        AMap.OnCameraChangeListener, AMap.OnMapClickListener,
        AMap.OnMapLoadedListener {
    private AMap map = null;
    private LocationManagerProxy locationProxy;
    private ReverseGeocoder geoSearcher;

    private Marker marker = null;
    private LatLng selectedLatLng = null;
    /**
     * Holds the address text from the intent, which becomes a default string when a preset point
     * has no address. Like the list and failure views, it is package-private, so same-package
     * classes built with this activity can reach it.
     */
    String address = "";

    ListView poiListView = null;
    PoiListAdapter poiAdapter = null;

    private LoadingProgressView loadingView = null;
    TextView loadFailedView = null;

    private TextView saveTextView = null;
    private View searchButton = null;
    private SearchAddrFragement searchFragment = null;

    /**
     * Carries message 1, which onCreate posts and onDestroy removes; its callback is
     * handlerCallback2.
     */
    private CallbackHandler timeoutHandler2 = null;

    private AdapterView.OnItemClickListener itemClickListener = new AddrItemClickListener(this);

    private AMapLocationListener locationListener = new LocationListenerImpl(this);

    private Handler.Callback handlerCallback2 = new MissAddrMessageHandler(this);

    //是否有SIM卡
    private boolean hasSimCard() {
        // Below API 20 (KITKAT_WATCH) a SIM is assumed present without any query. From API 20 on,
        // only SIM_STATE_READY counts, and any exception while reading the state yields false.
        boolean simReady = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            simReady = true;
        } else {
            try {
                final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                switch (tm.getSimState()) {
                    case TelephonyManager.SIM_STATE_READY:
                        simReady = true;
                        break;
                    default:
                }
            } catch (Exception ex) {
            }
        }

        return simReady;
    }

    private void initSaveButton() {
        saveTextView = (TextView) layoutInflater.inflate(R.layout.layout_titlebar_right_textview, null);
        saveTextView.setText(R.string.save);

        final ConfirmAddrClickListener listener = new ConfirmAddrClickListener(this);
        titleBar.setRightView(saveTextView, listener);
    }


    private void showMarkerForLocation(AMapLocation location) {
        // A null location is ignored, so callers may pass getLastKnownLocation results without
        // checking them.
        if (location != null) {
            showMarker(new LatLng(location.getLatitude(), location.getLongitude()));
        }
    }

    void moveToLocation(AMapLocation location) {
        if (location != null) {
            showMarkerForLocation(location);

            final LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());
            // Uses zoom 18, as moveToLatLng does, but here the camera animates over 500 ms instead
            // of jumping, with no completion callback.
            final CameraPosition position = new CameraPosition.Builder().target(latlng).zoom(18).build();
            map.animateCamera(CameraUpdateFactory.newCameraPosition(position), 500L, null);
        }
    }

    private void initMap() {
        // The map cache directory is set on every call and before the readiness check, so it
        // applies even when the map is not ready.
        MapsInitializer.sdcardDir = CommonUtils.getMapCacheDir();
        // Listeners and UI settings are applied only when MapUtils reports the map ready;
        // otherwise the map stays unhooked.
        if (MapUtils.checkMapReady(activity, map)) {
            map.setOnMapLoadedListener(this);
            map.setOnCameraChangeListener(this);
            map.setOnMapClickListener(this);

            final UiSettings settings = map.getUiSettings();
            settings.setZoomControlsEnabled(false);
            settings.setScaleControlsEnabled(false);
            settings.setTiltGesturesEnabled(false);
            settings.setRotateGesturesEnabled(false);
        }
    }

    final void startLocating() {
        // Proceeds unless the coarse location permission is explicitly denied.
        if (PackageManager.PERMISSION_DENIED != activity.checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION")) {
            // The proxy is created and subscribed only once; later calls reuse it and only jump to
            // the last known location.
            if (locationProxy == null) {
                locationProxy = LocationManagerProxy.getInstance(activity.getApplicationContext());

                locationProxy.setGpsEnable(true);
                // Updates come from the lbs provider, with 15000 ms and 5 metres as the time and
                // distance thresholds, and are delivered to locationListener.
                locationProxy.requestLocationData("lbs", 15000L, 5.0F, locationListener);
            }

            // Runs on every call; a null last known location leaves the map and the marker
            // unchanged.
            final AMapLocation location = locationProxy.getLastKnownLocation("lbs");
            moveToLocation(location);
        }

    }

    final void stopLocating() {
        if (locationProxy != null) {
            // Updates are removed before the proxy is destroyed, and the field is cleared so that
            // startLocating can build a new proxy; repeated calls do nothing.
            locationProxy.removeUpdates(locationListener);
            locationProxy.destory();
            locationProxy = null;
        }
    }

    private void showLoading() {
        // While loading, only the loading view is visible, and both the list and the failure text
        // are hidden.
        loadingView.setVisibility(View.VISIBLE);
        poiListView.setVisibility(View.GONE);
        loadFailedView.setVisibility(View.GONE);

        loadingView.showLoading(getString(R.string.kid_addr_loadding));
    }

    final void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    private void removeMarker() {
        if (marker != null) {
            marker.remove();
            marker.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // An open search panel is closed first; back leaves the screen only when the panel is
        // hidden.
        if (searchFragment.isShowing()) {
            searchFragment.hide();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCameraChange(CameraPosition position) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
    }

    @Override
    public void onClick(View clicked) {
        // Only the search button is registered with this listener; other ids are ignored.
        switch (clicked.getId()) {
            case R.id.search_poi:
                searchFragment.show();
                break;
            default:
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleText(R.string.kid_miss_addr_select);
        initBackButton();
        initSaveButton();

        // -1.0 is the default that marks a missing coordinate, and a preset point is used only
        // when both extras differ from it.
        double lat = getIntent().getDoubleExtra("intent_lat_key", -1.0);
        double lng = getIntent().getDoubleExtra("intent_lng_key", -1.0);
        address = getIntent().getStringExtra("intent_address_key");
        if (lat != -1 && lng != -1) {
            selectedLatLng = new LatLng(lat, lng);
            if (TextUtils.isEmpty(address)) {
                address = getString(R.string.kid_default_poi);
            }
        }

        final View content = layoutInflater.inflate(R.layout.layout_kid_miss_adrr, null);
        addMainView(content);

        final SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map has to be fetched before initMap, which checks and configures it.
        map = mapFragment.getMap();

        initMap();

        loadingView = (LoadingProgressView) findViewById(R.id.loading_bar);
        loadFailedView = (TextView) findViewById(R.id.loading_addr_failed);

        searchButton = findViewById(R.id.search_poi);
        searchButton.setOnClickListener(this);

        geoSearcher = new ReverseGeocoder(activity);

        poiListView = (ListView) findViewById(R.id.listview);
        poiAdapter = new PoiListAdapter(activity);
        poiListView.setAdapter(poiAdapter);
        poiListView.setOnItemClickListener(itemClickListener);

        searchFragment = (SearchAddrFragement) getSupportFragmentManager().findFragmentById(R.id.search_addr);
        // The search panel starts hidden; the search button opens it and back closes it.
        searchFragment.hide();

        timeoutHandler2 = new CallbackHandler();
        timeoutHandler2.setCallback(handlerCallback2);

        // Automatic locating is scheduled only when no preset point was given and a SIM is ready;
        // message 1 fires after one second.
        if (selectedLatLng == null && hasSimCard()) {
            timeoutHandler2.sendEmptyMessageDelayed(1, 1000L);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears every map listener, including ones this class never sets, before the marker, the
        // location updates and the geocoder are released.
        map.setOnMapLoadedListener(null);
        map.setOnCameraChangeListener(null);
        map.setOnMarkerClickListener(null);
        map.setInfoWindowAdapter(null);
        map.setOnInfoWindowClickListener(null);
        map.setOnMapClickListener(null);

        removeMarker();

        stopLocating();

        if (geoSearcher != null) {
            geoSearcher.release();
            geoSearcher = null;
        }

        // Removing message 1 stops a pending locate from running after destruction; clearCallback
        // then detaches handlerCallback2.
        timeoutHandler2.removeMessages(1);
        timeoutHandler2.clearCallback();
    }

    @Override
    public void onMapClick(LatLng latLng) {
        showMarker(latLng);
    }

    @Override
    public void onMapLoaded() {
        // A preset point is shown only after the map has loaded, so the camera move applies to a
        // ready map.
        if (selectedLatLng != null) {
            moveToLatLng(selectedLatLng);
        }
    }


    public void moveToLatLng(LatLng latlng) {
        if (latlng != null) {
            showMarker(latlng);

            final CameraPosition position = new CameraPosition.Builder().target(latlng).zoom(18).build();
            map.moveCamera(CameraUpdateFactory.newCameraPosition(position));
        }
    }

    public void showMarker(LatLng latlng) {
        if (latlng != null) {
            selectedLatLng = latlng;

            // Only one marker exists: the first call creates it and later calls move it.
            if (marker == null) {
                final MarkerOptions options = new MarkerOptions();
                options.position(latlng);
                // The anchor (0.5, 1.0) puts the bottom centre of the marker icon on the point.
                options.anchor(0.5f, 1.0f);
                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.select_addr_marker));

                marker = map.addMarker(options);
            } else {
                marker.setPosition(latlng);
            }

            // The geocoder is recreated whenever the field is null, as it is after onDestroy
            // releases it.
            if (geoSearcher == null) {
                geoSearcher = new ReverseGeocoder(activity);
            }

            // Old results are cleared and the loading view is shown before the new request, so
            // earlier POIs are not shown beside the new marker.
            poiAdapter.setData(null);
            showLoading();

            final LatLonPoint point = new LatLonPoint(latlng.latitude, latlng.longitude);
            // The callback is registered for this point before the request starts, so a listener
            // is in place when the result arrives.
            geoSearcher.addCallback(point, new MissAddrGeocodeListener(this));
            geoSearcher.requestAddress(point, 200.0F, "autonavi");
        }
    }

}
