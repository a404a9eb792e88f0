/*
 * Shows one stored push message on an AMap map beside its detail panel. onCreate reads the message
 * id and type from the intent, picks the user by uid or falls back to the current user, and loads
 * the matching PushMessage from the database; only when it is found does it inflate the layout,
 * set up the map and the record fragment, and build the detail view. Drawing waits for
 * onMapLoaded, which places a head marker, an accuracy circle and a zoom fitted to that circle.
 * Camera callbacks keep the scale bar and the record button aligned with the marker.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnCameraChangeListener;
import com.amap.api.maps.AMap.OnMapLoadedListener;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.Projection;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.PushMessage;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.ui.view.remotedetail.RemoteDetailView;
import com.qihoo360.antilostwatch.ui.view.track.AccuracyCalculator;
import com.qihoo360.antilostwatch.ui.view.track.RecordPlayFragment;
import com.qihoo360.antilostwatch.ui.widget.MapScaleView;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.MapUtils;

import java.sql.SQLException;
import java.util.List;

import org.json.JSONObject;

public class ControlDetailActivity extends ScrollerBaseUIActivity implements
	OnCameraChangeListener, OnMapLoadedListener {

	private ScrollView infoScrollView;
	private RemoteDetailView detailView;
	
	private View mainView2;
	
	private AMap map;
	private UiSettings uiSettings;
	private LatLng location;
	
	private PushMessage pushMessage = null;
	private User user = null;
	private JSONObject detailJson = new JSONObject();
	private RecordPlayFragment recordFragment = null;
	private Marker positionMarker = null;
	private MapScaleView scaleView;
	
	/**
	 * Radius in metres for the accuracy circle: 30 for GPS fixes, otherwise the rad field of the
	 * detail JSON, with 300 when the field is absent or json is null. Example: a non-GPS message
	 * whose JSON holds rad 120 gives 120.
	 */
	private int getRadius(PushMessage msg, JSONObject json) {
		int radius = 300;
		try {
			if (msg.isGps()) {
				radius = 30;
			} else if (json != null) {
				radius = json.optInt("rad", 300);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return radius;
	}
	
	private void moveCameraTo(PushMessage message) {
		// A latitude or longitude of exactly 0 counts as no position: location stays null and the
		// camera does not move.
		if (Double.compare(message.getLat(), 0) != 0 && Double.compare(message.getLng(), 0) != 0) {
			location = new LatLng(message.getLat(), message.getLng());
			CameraPosition cameraPosition = new CameraPosition.Builder().target(location).zoom(15.0f).build();
			map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		}
	}
	
	private void initMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map);
        map = mapFragment.getMap();
        
        scaleView = (MapScaleView) findViewById(R.id.item_scale);
        
        if (MapUtils.checkMapReady(activity, map)) {
			map.setOnMapLoadedListener(this);
			map.setOnCameraChangeListener(this);
	        uiSettings = map.getUiSettings();
	        uiSettings.setZoomControlsEnabled(false);
	        uiSettings.setScaleControlsEnabled(false);
	        uiSettings.setTiltGesturesEnabled(false);
	        uiSettings.setRotateGesturesEnabled(false);
		}
	}
	
	/**
	 * Only types 15 and 16 get a title. Any other type returns before detailJson, the camera and
	 * the panel are set, so drawLocation later finds location null and only updates the record
	 * fragment.
	 */
	private void showDetail(int type) {
		// 主要页面
		detailView = new RemoteDetailView(activity, pushMessage);
		String title = null;
		switch (type) {
		case 15:
			title = activity.getString(R.string.now_location, CommonUtils.getDisplayName(activity));
			break;
		case 16:
			title = getString(R.string.play_record, CommonUtils.getDisplayName(activity));
			break;
		}
		if (title == null) {
			return;
		}
		
		setTitleText(title);
		
		// detailJson is read again by getRadius when the map is drawn.
		detailJson = detailView.getOtherInfo();
		moveCameraTo(pushMessage);
		// 页面
		if (detailView != null) {
			infoScrollView.removeAllViews();
			infoScrollView.addView(detailView.getView());
		}
	}
	
	/**
	 * Without a position only the record fragment is updated. Otherwise the map is cleared first,
	 * so a repeated call leaves one marker and one circle.
	 */
	private void drawLocation(PushMessage message) {
		if (location == null) {
			recordFragment.showMessage(message);
			return;
		}
		Bitmap headBitmap = createHeadMarker(activity, true, WatchApplication.getCurrentUser());
		BitmapDescriptor icon = null;
		if (headBitmap != null) {
			icon = BitmapDescriptorFactory.fromBitmap(headBitmap);
			headBitmap.recycle();
		} else {
			icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_normal);
		}
		map.clear();
		positionMarker = map.addMarker(new MarkerOptions()
        		.position(location)
        		.icon(icon)
        		.anchor(0.5f, 0.5f));
		// Example: a GPS message gives 30, so a 30 m circle is drawn and the zoom update is built
		// around 30 m at the marker.
		int radius = getRadius(message, detailJson);
		drawSafeZone(radius);
		CameraUpdate zoomUpdate = AccuracyCalculator.buildZoomUpdate(location, radius);
        map.moveCamera(zoomUpdate);
        recordFragment.showMessage(message);
	}
	
	/**
	 * Converts the marker's map position to screen pixels and passes it to the record fragment;
	 * does nothing until the map, the marker and the fragment all exist.
	 */
	private void updateRecordPosition() {
    	if (map != null) {
    		Projection proj = map.getProjection();
    		if (positionMarker != null) {
    			if (recordFragment != null) {
    				Point point = proj.toScreenLocation(positionMarker.getPosition());
    				recordFragment.positionButton(point);
    			}
    		}
    	}
    }
    
    private void drawSafeZone(int radius) {
    	// 画圆圈
    	CircleOptions circleOptions = new CircleOptions();
    	circleOptions.center(location);
        // A radius of 0 falls back to 300, so the circle is never drawn with zero size.
        circleOptions.radius(radius == 0 ? 300 : radius);
        circleOptions.strokeColor(getResources().getColor(R.color.safe_zone_circle_stroke_color));
        circleOptions.fillColor(getResources().getColor(R.color.safe_zone_circle_fill_color));
        circleOptions.strokeWidth(2.0f);
        circleOptions.visible(true);
        map.addCircle(circleOptions);
    }
	
	/**
	 * Only sets up the back button; no broadcast receiver is registered here.
	 */
	public void registerReceiver() {
		initBackButton();
	}
	
	/**
	 * Runs on each camera step, so the scale and the button follow the map during a gesture as
	 * well as when it ends.
	 */
	@Override
	public void onCameraChange(CameraPosition camera) {
    	// 更新比例尺
		scaleView.updateScale(map, camera.zoom);
    	// 更新录音按钮位置
    	updateRecordPosition();
    }
	
	@Override
    public void onCameraChangeFinish(CameraPosition camera) {
    	// 更新比例尺
		scaleView.updateScale(map, camera.zoom);
    	// 更新录音按钮位置
    	updateRecordPosition();
    }

	/**
	 * 页面初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerReceiver();
		Intent intent = activity.getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			int msgId = -1;
			int msgType = -1;
			String from = extras.getString("from");
			// Notification launches carry msg_id and type as strings, parsed with
			// Integer.parseInt; other launches carry them as ints, defaulting to -1.
			if ("notification".equals(from)) {
				String id = extras.getString("msg_id");
				msgId = Integer.parseInt(id);
				id = extras.getString("type");
				msgType = Integer.parseInt(id);
			} else {
				msgId = extras.getInt("msg_id", -1);
				msgType = extras.getInt("type", -1);
			}
			// 查找对应的用户
			String uid = extras.getString("uid");
			if (uid != null) {
				// The first user whose id equals uid is used.
				List<User> users = getDbHelper().getUserDao().queryForEq("id", uid);
				if (users != null && users.size() > 0) {
					user = users.get(0);
				}
			}
			// 没有找到对应用户
			if (user == null) {
				// 默认用当前用户
				user = WatchApplication.getCurrentUser();
			}
			// 再执行
			if (user != null) {
				try {
					// The message must match the user id, the message id and the type together. A
					// query error ends onCreate with no main view added.
					pushMessage = getDbHelper().getPushMessageDao().queryBuilder()
							.where().eq("uid", user.getId()).and()
							.eq("id", msgId).and()
							.eq("type", msgType).queryForFirst();
				} catch (SQLException e) {
					e.printStackTrace();
					return;
				}
				// With no matching message, the layout is not added and the map is never set up.
				if (pushMessage != null) {
					mainView2 = layoutInflater.inflate(R.layout.layout_control_detail,
							null);
					addMainView(mainView2);
					infoScrollView = (ScrollView) mainView2.findViewById(R.id.infoView);
					
					initMap();
					
					recordFragment = (RecordPlayFragment) activity.getSupportFragmentManager().findFragmentById(R.id.record_fragment);
					
					showDetail(pushMessage.getType());
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		if (detailView != null) {
			detailView.destroy();
		}
		super.onDestroy();
	}
	
	@Override
	public void onMapLoaded() {
		drawLocation(pushMessage);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
