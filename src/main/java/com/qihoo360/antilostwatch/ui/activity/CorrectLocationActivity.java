/*
 * Lets the user correct one recorded track point on a map and send the correction. onCreate
 * resolves the watch user by uid or falls back to the current user, reads the point's time,
 * coordinates, address and POI from the intent, wires the views, map and click listeners, and
 * creates a reverse geocoder. onMapLoaded marks the saved point through addMarkerAt, and
 * searchAddress asks the geocoder for an address with a fresh listener. submitLocation sends the
 * latitude and longitude fields on a RequestThread. handleCorrectResponse, on retcode 0, rewrites
 * the stored track row, broadcasts the new values and closes the screen.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnCameraChangeListener;
import com.amap.api.maps.AMap.OnMapLoadedListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.http.RequestThread;
import com.qihoo360.antilostwatch.api.result.JsonResponse;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;
import com.qihoo360.antilostwatch.command.AssistCorrectRequest;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.LoadingDialog;
import com.qihoo360.antilostwatch.manager.MapUtils;
import com.qihoo360.antilostwatch.manager.ReverseGeocoder;

import java.sql.SQLException;
import java.util.Date;

public class CorrectLocationActivity extends ScrollerBaseUIActivity implements
	OnCameraChangeListener, OnMapLoadedListener {

	private AMap map;
	private UiSettings uiSettings;
	
	/**
	 * These three are package-private, visible to the listener classes in this package.
	 */
	Marker marker;
	TextView addressText;
	Button actionButton;
	
	private LoadingDialog loadingDialog;
	
	private View mainView3;
	
	/**
	 * Time of the track point in milliseconds taken from the intent; it selects the track row to
	 * update and is sent to the server in seconds.
	 */
	private long time = 0;
	double latitude;
	double longitude;
	private String address;
	private String poi;
	private TextView poiText;
	
	private ReverseGeocoder searcher;
	
	private User user;
	
	/**
	 * 默认窗口显示的位置，是中国地图
	 */
	private LatLng location = null;
	
	private BitmapDescriptor markerIcon = null;
	
	private View.OnClickListener confirmClickListener = new CorrectLocationMarkerListener(this);
	
	private AMap.OnMapClickListener mapClickListener = new CorrectLocationMapClickListener(this);
	
	/**
	 * Returns null and changes nothing when either coordinate is exactly 0. Otherwise it clears
	 * the map and places one bottom-anchored marker. With no address the label shows a failure or
	 * a loading text depending on network state; a given address, and a non-empty poi, are stored
	 * in the fields that broadcastCorrectedLocation later sends, while an empty one keeps the
	 * earlier field value. The camera then animates to the point.
	 */
	Marker addMarkerAt(double latitude, double longitude, String address, String poi) {
		Marker marker = null;
		if (Double.compare(latitude, 0) != 0 && Double.compare(longitude, 0) != 0) {
    		location = new LatLng(latitude, longitude);
    		// 清除地图
    		map.clear();
    		// 标记
    		MarkerOptions markerOptions = new MarkerOptions().position(location)
                    .icon(markerIcon)
                    .anchor(0.5f, 1.0f);
        	marker = map.addMarker(markerOptions);
        	
        	if (TextUtils.isEmpty(address)) {
        		boolean available = CommonUtils.isNetworkAvailable(activity);
        		if (!available) {
        			addressText.setText(R.string.load_address_failed);
        		} else {
        			addressText.setText(R.string.safezone_no_loading);
        		}
        		poiText.setText("");
        	} else {
        		this.address = address;
        		addressText.setText(address);
        		if (TextUtils.isEmpty(poi)) {
        			poiText.setText("");
        		} else {
        			this.poi = poi;
    	    		poiText.setText(poi);
        		}
        	}
        	// 移动地图中心到当前位置
        	CameraPosition.Builder builder = new CameraPosition.Builder().target(location);
        	// Keeps the current zoom unless it is below 8: from the initial zoom 4 the camera goes
        	// to 15, while from zoom 12 it stays at 12. If reading the zoom throws, 15 is used.
        	float zoom = 15.0f;
        	try {
				float mapZoom = map.getCameraPosition().zoom;
				if (!(mapZoom < 8.0f)) {
					zoom = mapZoom;
				}
			} catch (Exception e) {}
        	builder = builder.zoom(zoom);
        	CameraPosition cameraPosition = builder.build();
        	map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
		return marker;
    }
	
	private void dismissLoading() {
		try {
			if (loadingDialog != null) {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		} catch (Exception e) {}
	}
	
	/**
	 * Binds a new CorrectLocationSearchListener to the position before the request, passing 200f
	 * and "autonavi" to the geocoder.
	 */
	void searchAddress(LatLonPoint position) {
		searcher.replaceCallback(position, new CorrectLocationSearchListener(this));
		searcher.requestAddress(position, 200f, "autonavi");
	}
	
	private void showSavedAddress() {
		addressText.setText(address);
		poiText.setText(poi);
	}
	
	/**
	 * A null tip uses the generic loading text. The dialog is shown only if it is not already
	 * visible, so repeated calls just change the text; any failure is ignored.
	 */
	private void showLoading(String tip) {
		try {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(activity);
				loadingDialog.setCancelable(false);
			}
			if (tip == null) {
				tip = activity.getString(R.string.loading_msg);
			}
			loadingDialog.setTip(tip);
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		} catch (Exception e) {}
	}
	
	/**
	 * Calls the base back handling directly, since this class's onBackPressed itself calls
	 * closeActivity.
	 */
	final void closeActivity() {
		super.onBackPressed();
	}
	
	/**
	 * Closes the dialog first. An empty reply or a parse error keeps errcode at -1, and a non-zero
	 * retcode shows its errcode. Only retcode 0 updates the database, broadcasts and closes the
	 * screen.
	 */
	void handleCorrectResponse(String result) {
		dismissLoading();
		boolean success = false;
		int errcode = -1;
		if (!TextUtils.isEmpty(result)) {
			try {
				JsonResponse response = new JsonResponse();
				new JsonParser(response, null).parseJson(result);
				if (response.getInt("retcode") == 0) {
					success = true;
					broadcastCorrectedLocation();
				} else {
					errcode = response.getInt("errcode");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (success) {
			closeActivity();
		} else {
			ErrorHelper.showError(activity, errcode);
		}
	}
	
	private void initMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map);
        map = mapFragment.getMap();
        if (MapUtils.checkMapReady(activity, map)) {
			map.setOnMapLoadedListener(this);
			map.setOnCameraChangeListener(this);
			uiSettings = map.getUiSettings();
			uiSettings.setZoomControlsEnabled(false);
			uiSettings.setScaleControlsEnabled(false);
			uiSettings.setTiltGesturesEnabled(false);
			uiSettings.setRotateGesturesEnabled(false);
			
			// Before any point is marked, location is null and a fixed fallback center is used at
			// zoom 4; onMapLoaded then moves to the saved point.
			if (location == null) {
				location = new LatLng(35.3349, 103.2319);
			}
	    	CameraPosition cameraPosition = new CameraPosition.Builder().target(location).zoom(4.0f).build();
	    	map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		}
    }
	
	/**
	 * Sends nothing when there is no user. The device id is the selected watch's id.
	 */
	final void submitLocation() {
		User user = this.user;
		if (user != null) {
			showLoading(null);
			// 发送对应的请求
			String deviceId = user.getId();
			
			CorrectLocationErrorCallback callback = new CorrectLocationErrorCallback(this);
			
			FormRequest request = new AssistCorrectRequest();
			request.putParam("device_id", deviceId);
			// Milliseconds become whole seconds: a time of 90500 is sent as "90". Coordinates are
			// sent as their decimal strings.
			request.putParam("locate_time", (time / 1000) + "");
			request.putParam("lat", latitude + "");
			request.putParam("lng", longitude + "");
			
			RequestThread task = new RequestThread();
			task.setListener(callback);
			task.startRequest(request);
		}
	}

	/**
	 * Updates every track row whose time equals this.time to the new coordinates. A database error
	 * is only logged and the broadcast is still sent, carrying the time in milliseconds, the
	 * coordinates, address and poi.
	 */
	private void broadcastCorrectedLocation() {
		// 更新数据库
		try {
			Date time = new Date();
			time.setTime(this.time);
			UpdateBuilder updateBuilder = getDbHelper().getTrackDao().updateBuilder();
			updateBuilder.updateColumnValue("lat", latitude);
			updateBuilder.updateColumnValue("lng", longitude);
			updateBuilder.where().eq("time", time).prepare();
			updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// 填充数据
		Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_UPDATE_TRACK_AFTER_CORRECT");
		intent.putExtra("time", this.time);
		intent.putExtra("lat", latitude);
		intent.putExtra("lng", longitude);
		intent.putExtra("address", address);
		intent.putExtra("poi", poi);
		activity.sendBroadcast(intent);
	}
	
	/**
	 * Back goes through closeActivity, the same path used after a successful correction.
	 */
	@Override
	public void onBackPressed() {
		closeActivity();
	}
	
	/**
	 * Both camera callbacks are empty; camera movement needs no handling on this screen.
	 */
	@Override
	public void onCameraChange(CameraPosition pos) {
		
	}
	
	@Override
	public void onCameraChangeFinish(CameraPosition pos) {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(R.string.track_correct_location);
		addBackButton(new CorrectLocationRefreshListener(this));

		// The directory is set before the layout holding the map fragment is inflated.
		MapsInitializer.sdcardDir = CommonUtils.getSdcardDir();
		mainView3 = layoutInflater.inflate(
				R.layout.layout_correct_location, null);
		addMainView(mainView3);
	
		Intent intent = getIntent();
		// 查找对应的手表
		String uid = intent.getStringExtra("uid");
		if (uid != null) {
			user = CommonUtils.findUser(getDbHelper(), activity, uid);
		}
		// 没有找到对应用户
		if (user == null) {
			// 默认用当前用户
			user = WatchApplication.getCurrentUser();
		}
		
		// With no user, the screen keeps only its title and back button; the views, map setup,
		// geocoder and click listeners stay unset.
		if (user != null) {
			time = intent.getLongExtra("time", 0);
			latitude = intent.getDoubleExtra("lat", 0);
			longitude = intent.getDoubleExtra("lng", 0);
			address = intent.getStringExtra("address");
			poi = intent.getStringExtra("poi");
			
			addressText = (TextView) mainView3.findViewById(R.id.item_address_text);
			poiText = (TextView) mainView3.findViewById(R.id.item_poi_text);
			
			actionButton = (Button) mainView3.findViewById(R.id.action);
			actionButton.setOnClickListener(confirmClickListener);
			
			// Shows the intent's address and POI before the map loads; onMapLoaded sets them again
			// through addMarkerAt.
			showSavedAddress();
			
			initMap();
			
			searcher = new ReverseGeocoder(activity);
			
			markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.select_addr_marker);
			
			boolean available = CommonUtils.isNetworkAvailable(activity);
			if (!available) {
				// Being offline on entry shows error -10, but the screen stays open.
				ErrorHelper.showError(activity, -10);
			}
			
			if (map != null) {
				map.setOnMapClickListener(mapClickListener);
			}
			
			// Turns off the base activity's drag handling for this screen.
			setDragEnabled(false);
		}
	}
	
	
	
	@Override
	protected void onDestroy() {
		// Clears the map overlays and closes the dialog before the base teardown.
		if (map != null) {
			map.clear();
		}
		dismissLoading();
		super.onDestroy();
	}

	@Override
	public void onMapLoaded() {
		addMarkerAt(latitude, longitude, address, poi);
	}
}
