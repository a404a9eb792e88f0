/*
 * Shows one stored push message on a map, with a marker, an accuracy circle and an info panel.
 * onCreate reads the message id, type and uid from the intent extras. It resolves the user, loads
 * the matching PushMessage, marks it read, inflates the layout, sets up the map and builds the
 * panel. When the map loads, showMessageOnMap places the marker and animates the camera, and
 * onFinish then redraws the marker, hands the message to the record fragment and draws the circle.
 * Camera moves keep the scale view and the record fragment's button aligned with the marker, and
 * panel selections re-center the camera through onItemSelected.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.CancelableCallback;
import com.amap.api.maps.AMap.OnCameraChangeListener;
import com.amap.api.maps.AMap.OnMapClickListener;
import com.amap.api.maps.AMap.OnMapLoadedListener;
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
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.PushMessage;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.MapUtils;
import com.qihoo360.antilostwatch.ui.view.messagedetail.MessageInfoView;
import com.qihoo360.antilostwatch.ui.view.messagedetail.MessageUpdateListener;
import com.qihoo360.antilostwatch.ui.view.track.AccuracyCalculator;
import com.qihoo360.antilostwatch.ui.view.track.RecordPlayFragment;
import com.qihoo360.antilostwatch.ui.widget.MapScaleView;

import java.sql.SQLException;
import java.util.List;

import org.json.JSONObject;

public class MessageDetailActivity extends ScrollerBaseUIActivity implements CancelableCallback, OnCameraChangeListener,
        OnMapClickListener, OnMapLoadedListener, MessageUpdateListener {
    private AMap aMap;
    private MapScaleView scaleView;
    private UiSettings uiSettings;
    private LatLng markerPosition;
    private View mainView;
    private LinearLayout infoView, handleView;
    private RelativeLayout mapArea;
    private View detailArea;
    /**
     * Index passed through from the "index" extra, or -1 when that extra is absent, and handed to
     * MessageInfoView.
     */
    private int index = -1;
    private PushMessage pushMessage = null;
    private MessageInfoView infoController = null;
    private User user = null;
    /**
     * Starts as an empty object, so getRadius falls back to 300 through optInt until the panel's
     * other info or a selected item replaces it.
     */
    private JSONObject params = new JSONObject();

    private RecordPlayFragment recordFragment = null;

    /**
     * Only types 1 to 7, 17 and 18 get a title and an info panel. Any other type returns without
     * setting infoController, and onCreate then skips the panel setup.
     */
    private void showMessageType(int type, int index) {
        switch (type) {
            case 1:
                setTitleText(R.string.messagecenter_al_battery);
                infoController = new MessageInfoView(activity, user, pushMessage, index);
                break;
            case 2:
                setTitleText(R.string.messagecenter_al_battery);
                infoController = new MessageInfoView(activity, user, pushMessage, index);
                break;
            case 3:
                setTitleText(R.string.messagecenter_should_be_here);
                infoController = new MessageInfoView(activity, user, pushMessage, index);
                break;
            case 4:
                setTitleText(R.string.messagecenter_safe_to);
                infoController = new MessageInfoView(activity, user, pushMessage, index);
                break;
            case 5:
                setTitleText(R.string.messagecenter_strange_street);
                infoController = new MessageInfoView(activity, user, pushMessage, index);
                break;
            case 6:
                setTitleText(R.string.messagecenter_strange_place);
                infoController = new MessageInfoView(activity, user, pushMessage, index);
                break;
            case 7:
                setTitleText(R.string.messagecenter_leave_safezone);
                infoController = new MessageInfoView(activity, user, pushMessage, index);
                break;
            case 17:
                setTitleText(R.string.messagecenter_sos);
                infoController = new MessageInfoView(activity, user, pushMessage, index);
                break;
            case 18:
                setTitleText(R.string.messagecenter_excise);
                infoController = new MessageInfoView(activity, user, pushMessage, index);
                break;
            default:
                return;
        }
        // The panel's extra info becomes the params that getRadius later reads for "rad".
        this.params = infoController.getOtherInfo();
        if (infoController == null) {
            return;
        }
        // Registering the activity makes panel selections arrive in onItemSelected.
        infoController.setDetailListener(this);
        // Clearing first keeps repeated calls from stacking several panels.
        infoView.removeAllViews();
        infoView.addView(infoController.getView());
    }

    /**
     * Latest marker added to the map; updateScreenPosition projects its position to place the
     * record button.
     */
    private Marker marker = null;

    private void showMessageOnMap(PushMessage pushMessage) {
        // Clearing removes any earlier marker and circle, so only the current message is drawn.
        aMap.clear();
        boolean self = true;
        // Types 3 and 4 pass self as true to createMarkerBitmap; every other type passes false.
        switch (pushMessage.getType()) {
            case 3:
            case 4:
                self = true;
                break;
            default:
                self = false;
        }
        Bitmap bitmap = null;
        BitmapDescriptor pointImage = null;
        bitmap = createMarkerBitmap(activity, self, user);
        // The bitmap is recycled once the descriptor has been built from it; when no bitmap is
        // produced, the default marker drawable is used.
        if (bitmap != null) {
            pointImage = BitmapDescriptorFactory.fromBitmap(bitmap);
            bitmap.recycle();
        } else
            pointImage = BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_normal);
        markerPosition = new LatLng(pushMessage.getLat(), pushMessage.getLng());
        // Anchor 0.5, 0.5 centers the icon on the coordinate.
        marker = aMap.addMarker(new MarkerOptions().position(markerPosition).icon(pointImage).anchor(0.5f, 0.5f));
        int acc = 300;
        // For example, a non-GPS message with params {"rad":120} gives 120, and a GPS fix gives
        // 30.
        acc = getRadius(pushMessage, params);
        // The activity is the callback, so onFinish runs once the 500 ms animation ends; an
        // interrupted animation calls the empty onCancel and draws no circle.
        aMap.animateCamera(AccuracyCalculator.createCameraUpdate(markerPosition, acc), 500, this);
    }

    // GPS fixes use a small fixed radius; otherwise the radius reported with the message
    private int getRadius(PushMessage pushMessage, JSONObject params) {
        try {
            // Params without "rad" yield 300; any exception is swallowed and also yields 300.
            int acc = 300;
            if (pushMessage.isGps()) {
                acc = 30;
            } else if (params != null) {
                acc = params.optInt("rad", 300);
            }
            return acc;
        } catch (Exception e) {
        }
        return 300;
    }

    private void initMap() {
        // The map fragment lives in the inflated layout, so onCreate calls this only after
        // addMainView.
        SupportMapFragment mapFragment = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map);
        aMap = mapFragment.getMap();

        scaleView = (MapScaleView) findViewById(R.id.item_scale);

        // Listeners are attached only when the map is ready; without them onMapLoaded never fires
        // and no marker is drawn.
        if (MapUtils.checkMapReady(activity, aMap)) {
            aMap.setOnMapLoadedListener(this);
            aMap.setOnCameraChangeListener(this);
            aMap.setOnMapClickListener(this);
            uiSettings = aMap.getUiSettings();
            // The built-in zoom and scale controls are turned off because scaleView shows the
            // scale, and tilt and rotate gestures are disabled.
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setScaleControlsEnabled(false);
            uiSettings.setTiltGesturesEnabled(false);
            uiSettings.setRotateGesturesEnabled(false);
        }
    }

    public void initViews() {
        initBackButton();
    }

    @Override
    public void onItemSelected(PushMessage pushMessage, JSONObject params) {
        // Acts only when the selected message sits at a different coordinate; it stores the new
        // params, message and position, and the resulting onFinish redraws the marker and circle
        // there.
        if (this.pushMessage.getLat() != pushMessage.getLat() || this.pushMessage.getLng() != pushMessage.getLng()) {
            this.params = params;
            markerPosition = new LatLng(pushMessage.getLat(), pushMessage.getLng());

            this.pushMessage = pushMessage;
            int acc = getRadius(pushMessage, params);
            aMap.animateCamera(AccuracyCalculator.createCameraUpdate(markerPosition, acc), 300, this);
        }
    }

    @Override
    public void onItemsLoaded(int index) {

    }

    @Override
    public void onCameraChange(CameraPosition camerapos) {
        // Runs during camera movement: it updates the scale, stops the panel's locator and moves
        // the record button with the marker.
        scaleView.updateScale(aMap, camerapos.zoom);
        if (infoController != null) {
            infoController.stopLocator();
        }
        updateScreenPosition();
    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        scaleView.updateScale(aMap, position.zoom);
        updateScreenPosition();
    }

    @Override
    public void onCancel() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();

        Bundle data = activity.getIntent().getExtras();
        if (data != null) {
            String uid = null;
            int msg_id = -1;
            int type = -1;
            // Extras coming from a notification carry strings, so they are parsed; a missing or
            // non-numeric value throws NumberFormatException.
            if ("notification".equals(data.getString("from"))) {
                msg_id = Integer.parseInt(data.getString("msg_id"));
                type = Integer.parseInt(data.getString("type"));
                // refresh message list
                Intent pubIntent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_MESSAGEBAR_REFRESHLIST");
                // The broadcast asks the message list to refresh.
                sendBroadcast(pubIntent);
            } else {
                msg_id = data.getInt("msg_id", -1);
                type = data.getInt("type", -1);
            }

            uid = data.getString("uid");
            index = data.getInt("index", -1);
            if (uid != null) {
                // The first user whose id matches the uid extra is taken.
                List<User> l = getDbHelper().getUserDao().queryForEq("id", uid);
                if (l != null && l.size() > 0)
                    user = l.get(0);
            }

            // Without a matching user the current user is used, and the screen closes when there
            // is none.
            if (user == null) {
                user = WatchApplication.getCurrentUser();
            }
            if (user == null) {
                finish();
                return;
            }
            try {
                QueryBuilder<PushMessage, Integer> messageQueryBuilder = getDbHelper().getPushMessageDao().queryBuilder();
                Where<PushMessage, Integer> where = messageQueryBuilder.where();
                where.eq("uid", user.getId()).and().eq("id", msg_id).and().eq("type", type);
                pushMessage = messageQueryBuilder.queryForFirst();
            } catch (SQLException e) {
                finish();
                return;
            }
            if (pushMessage == null) {
                finish();
                return;
            }
            // Opening the detail marks the message read and writes that back to the database.
            pushMessage.setIsread(1);
            getDbHelper().getPushMessageDao().update(pushMessage);

            mainView = layoutInflater.inflate(R.layout.layout_message_detail, null);
            mapArea = (RelativeLayout) mainView.findViewById(R.id.map_area);
            handleView = (LinearLayout) mainView.findViewById(R.id.handle);
            detailArea = (LinearLayout) mainView.findViewById(R.id.detail_area);

            addMainView(mainView);
            // infoView must be assigned before showMessageType, which adds the panel into it.
            infoView = (LinearLayout) mainView.findViewById(R.id.infoView);

            recordFragment = (RecordPlayFragment) activity.getSupportFragmentManager().findFragmentById(R.id.record_fragment);

            initMap();

            showMessageType(type, index);
            if (infoController != null) {
                // The panel receives the top and content views, and touches on the handle are
                // forwarded to it as an OnTouchListener.
                infoController.setTopView(detailArea);
                infoController.setContentView(mapArea);
                handleView.setOnTouchListener(infoController);
            }

        } else finish();
    }

    @Override
    protected void onDestroy() {
        if (infoController != null) {
            infoController.destroy();
        }

        // The record fragment is told to hide its record before the activity is destroyed.
        if (recordFragment != null) {
            recordFragment.hideRecord();
        }
        super.onDestroy();
    }

    @Override
    public void onFinish() {
        // Mirrors showMessageOnMap but uses markerPosition, which onItemSelected may have moved,
        // and adds the accuracy circle.
        aMap.clear();
        boolean self = true;
        switch (pushMessage.getType()) {
            case 3:
            case 4:
                self = true;
                break;
            default:
                self = false;
        }
        Bitmap bitmap = null;
        BitmapDescriptor pointImage = null;
        bitmap = createMarkerBitmap(activity, self, user);
        if (bitmap != null) {
            pointImage = BitmapDescriptorFactory.fromBitmap(bitmap);
            bitmap.recycle();
        } else
            pointImage = BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_normal);
        marker = aMap.addMarker(new MarkerOptions().position(markerPosition).icon(pointImage).anchor(0.5f, 0.5f));
        // The record fragment shows the message currently selected.
        recordFragment.showMessage(pushMessage);
        drawSafeZone(getRadius(pushMessage, params));
    }

    @Override
    public void onMapClick(LatLng latLng) {
        if (infoController != null) {
            // Map taps restart the panel's locator that camera moves stop.
            infoController.startLocator();
        }
    }

    @Override
    public void onMapLoaded() {
        showMessageOnMap(pushMessage);
    }

    private void updateScreenPosition() {
        if (aMap != null) {
            // The projection converts the marker's LatLng to a screen Point for the record button.
            final Projection projection = aMap.getProjection();
            if (marker != null && recordFragment != null) {
                Point point = projection.toScreenLocation(marker.getPosition());
                recordFragment.positionButton(point);
            }

        }
    }

    private void drawSafeZone(int acc) {

        // A zero radius, such as "rad": 0 in params, is drawn as 300 metres.
        aMap.addCircle(new CircleOptions().center(markerPosition).radius(acc == 0 ? 300 : acc)
                .strokeColor(getResources().getColor(R.color.safe_zone_circle_stroke_color))
                .fillColor(getResources().getColor(R.color.safe_zone_circle_fill_color)).strokeWidth(2).visible(true));
    }

}
