package com.qihoo360.antilostwatch.ui.view.track;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.qihoo360.antilostwatch.dao.model.Track;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.SettingsStore;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.view.NewMessageBarFragment;
import com.qihoo360.antilostwatch.ui.view.ToolsBarActionListener;
import com.qihoo360.antilostwatch.ui.view.TrackViewToolsBar;

/**
 * Controls laid over the home map: the message bar, the battery tip, the remote command bar
 * (locate, record, call) with its status line, zoom buttons, the phone location switch and the
 * bluetooth monitor state. Phone locations are passed to EventCenter while the switch is on and
 * the page is shown.
 */
public class TrackViewFullLevelFragment extends Fragment implements ToolsBarActionListener, Handler.Callback,
        AMapLocationListener {

    /**
     * Message 1 starts the phone location updates.
     */
    private static final int MSG_START_LOCATION = 1;

    /**
     * These package-private fields are read by the helper listeners created in onViewCreated.
     */
    Activity activity = null;
    SettingsStore settings = null;
    Handler handler = null;
    AMap aMap = null;
    View myLocationView = null;
    /**
     * Block under the message bar; its top margin follows the bar (TopMarginAdjuster).
     */
    View topLayout = null;
    long lastZoomTime = 0;

    private View mapView = null;
    private View bleStatusView = null;
    private TextView statusText = null;
    private TrackViewToolsBar toolsBar = null;
    private CountdownTimer countdownTimer = null;
    private ChargeTipFragment chargeTipFragment = null;
    private NewMessageBarFragment messageBarFragment = null;
    private LocationManagerProxy locationManager = null;
    private User user = null;
    private Track track = null;
    private boolean userTouched = false;
    /**
     * This starts true, so onResume starts location updates even when setMenuVisibility has never
     * been called.
     */
    private boolean menuShown = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        settings = SettingsStore.getInstance(activity);
        handler = new Handler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_track_full_level, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MapControlClickListener clickListener = new MapControlClickListener(this);
        myLocationView = view.findViewById(R.id.show_phone_loc);
        myLocationView.setOnClickListener(clickListener);
        myLocationView.setSelected(settings.isShowMyLocation());
        view.findViewById(R.id.item_zoomin).setOnClickListener(clickListener);
        view.findViewById(R.id.item_zoomout).setOnClickListener(clickListener);
        view.findViewById(R.id.history_track_btn).setOnClickListener(clickListener);
        bleStatusView = view.findViewById(R.id.ble_status);
        bleStatusView.setOnClickListener(clickListener);
        topLayout = view.findViewById(R.id.top_view);
        statusText = (TextView) view.findViewById(R.id.status);
        // The status line stays hidden until a remote command reports.
        statusText.setVisibility(View.GONE);
        countdownTimer = new CountdownTimer();
        countdownTimer.setListener(new TextAnimator(this, statusText));
        toolsBar = (TrackViewToolsBar) view.findViewById(R.id.tools_bar_view);
        toolsBar.setTrackViewToolsBarListener(this);

        FragmentManager fm = getFragmentManager();
        chargeTipFragment = (ChargeTipFragment) fm.findFragmentById(R.id.charge_tip_fragment);
        messageBarFragment = (NewMessageBarFragment) fm.findFragmentById(R.id.message_bar_fragment);
        if (messageBarFragment != null) {
            messageBarFragment.setListener(new TopMarginAdjuster(this));
        }
        updateBleStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pending starts are removed first, so repeated resumes queue only one start, 500 ms
        // later.
        if (menuShown && settings.isShowMyLocation()) {
            handler.removeMessages(MSG_START_LOCATION);
            handler.sendEmptyMessageDelayed(MSG_START_LOCATION, 500);
        }
        if (messageBarFragment != null) {
            messageBarFragment.scheduleRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both the queued start and any running updates are dropped, so no location arrives while
        // the page is paused.
        handler.removeMessages(MSG_START_LOCATION);
        stopLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeMessages(MSG_START_LOCATION);
        stopLocation();
        if (countdownTimer != null) {
            countdownTimer.stop();
        }
        if (toolsBar != null) {
            toolsBar.stopAllRequests();
        }
    }

    /**
     * The home tab shows (true) or leaves (false) the page; location updates only run while shown.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        menuShown = menuVisible;
        // This can be called before onCreate, when settings and handler are still null. Only the
        // flag is kept then.
        if (settings == null) {
            return;
        }
        // A queued start is dropped either way, so leaving the page within 500 ms never starts
        // updates.
        handler.removeMessages(MSG_START_LOCATION);
        if (menuVisible && settings.isShowMyLocation()) {
            handler.sendEmptyMessageDelayed(MSG_START_LOCATION, 500);
        } else {
            stopLocation();
        }
    }

    public void setMap(AMap map) {
        this.aMap = map;
    }

    public void setMapView(View view) {
        this.mapView = view;
    }

    /**
     * Once the user touches the map the battery bubble is put away.
     */
    public void setUserTouched(boolean touched) {
        this.userTouched = touched;
        // The child fragment is touched only once its view exists.
        if (touched && chargeTipFragment != null && chargeTipFragment.getView() != null) {
            chargeTipFragment.hidePopView(true);
        }
    }

    public void setUser(User user) {
        this.user = user;
        // A new user drops the old user's point and touch state, and the battery tip starts over.
        this.track = null;
        userTouched = false;
        if (toolsBar != null) {
            toolsBar.setCurrentUser(user);
        }
        if (chargeTipFragment != null && chargeTipFragment.getView() != null) {
            chargeTipFragment.reset();
        }
        if (messageBarFragment != null) {
            messageBarFragment.loadMessages();
        }
        updateBleStatus();
    }

    /**
     * The battery view follows the shown point; no point leaves it as it is.
     */
    public void setTrack(Track track) {
        this.track = track;
        if (track != null && chargeTipFragment != null && chargeTipFragment.getView() != null) {
            chargeTipFragment.updateTrack(track);
        }
    }

    /**
     * The bluetooth state shows only for a watch paired for monitoring (one with a bluetooth
     * address).
     */
    private void updateBleStatus() {
        if (bleStatusView == null) {
            return;
        }
        if (user != null && !TextUtils.isEmpty(user.getBtAddress())) {
            bleStatusView.setVisibility(View.VISIBLE);
            // Selected means the monitor is connected to this address.
            bleStatusView.setSelected(settings.isBleConnected(user.getBtAddress()));
        } else {
            bleStatusView.setVisibility(View.GONE);
        }
    }

    final void showBleStatus(String name) {
        updateBleStatus();
        // Without a user no toast is shown. The bluetooth view has already been hidden by
        // updateBleStatus.
        if (user == null) {
            return;
        }
        boolean connected = settings.isBleConnected(user.getBtAddress());
        // The name is filled into the connected or disconnected text.
        ToastUtil.showToast(activity, activity.getString(connected ? R.string.connected_monitor
                : R.string.disconnected_monitor, name));
    }

    /**
     * Starts phone location updates (network, plus GPS), every 5 s or 10 m.
     */
    final void startLocation() {
        if (locationManager == null) {
            locationManager = LocationManagerProxy.getInstance(activity);
            // GPS is enabled once, when the proxy is created. Because stopLocation nulls the
            // proxy, every restart sets it again.
            locationManager.setGpsEnable(true);
        }
        // Any earlier registration is removed first, so a repeated start does not register this
        // listener twice.
        locationManager.removeUpdates(this);
        // Updates come from the "lbs" provider at most every 5000 ms, or after 10 m of movement.
        locationManager.requestLocationData("lbs", 5000, 10, this);
        // The last known location is passed on at once, so observers need not wait for the first
        // fix.
        AMapLocation last = locationManager.getLastKnownLocation("lbs");
        if (last != null) {
            updateMyLocation(last);
        }
    }

    private void stopLocation() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            // The proxy is destroyed and dropped, so the next start builds a fresh one.
            locationManager.destroy();
            locationManager = null;
        }
    }

    /**
     * Hands the phone location to the observers of EventCenter; null switches the updates off and
     * tells them the location is gone.
     */
    final void updateMyLocation(AMapLocation location) {
        // A null location still reaches the observers, as a holder with a null payload, after
        // updates are stopped.
        if (location == null) {
            handler.removeMessages(MSG_START_LOCATION);
            stopLocation();
        }
        ResultHolder holder = new ResultHolder();
        holder.payload = location;
        EventCenter.getInstance().notifyObservers(holder);
    }

    private void showStatus(String text) {
        // The countdown is stopped before it restarts, so every new text gets a full countdown of
        // its own.
        countdownTimer.stop();
        statusText.setText(text);
        statusText.setVisibility(View.VISIBLE);
        countdownTimer.start();
    }

    private void hideStatus() {
        countdownTimer.stop();
        statusText.setVisibility(View.GONE);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_START_LOCATION:
                // The setting is checked again here because the switch may have been turned off
                // during the 500 ms delay.
                if (settings.isShowMyLocation()) {
                    startLocation();
                }
                break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    // ToolsBarActionListener: 15 locate, 16 record, 22 call; 2000 asks for a call.

    @Override
    public void onStatusChanged(int type) {
        switch (type) {
            case 15:
                showStatus(activity.getString(R.string.remotecontrol_location_new_start));
                break;
            case 16:
                showStatus(activity.getString(R.string.remotecontrol_recorder_new_start));
                break;
            case 2000:
                ((View.OnClickListener) toolsBar.getCallRingClickListener()).onClick(toolsBar.getCallButtonView());
                break;
            default:
                break;
        }
    }

    @Override
    public void onResult(int type, String text, int status) {
        // The type and status are ignored; any result text is shown with a fresh countdown.
        showStatus(text);
    }

    @Override
    public void onStop(int type) {
        hideStatus();
    }

    /**
     * A tap on a command that is still running only repeats its status.
     */
    @Override
    public void onRequest(int type) {
        switch (type) {
            case 15:
                ToastUtil.showToastById(activity, R.string.remotecontrol_error_wait_location);
                break;
            case 16:
                ToastUtil.showToastById(activity, R.string.remotecontrol_error_wait_record);
                break;
            case 22:
                ToastUtil.showToastById(activity, R.string.remotecontrol_error_wait_call);
                break;
            default:
                break;
        }
    }

    // AMapLocationListener

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Updates that arrive after the switch was turned off are dropped, and null locations are
        // ignored here.
        if (location != null && settings.isShowMyLocation()) {
            updateMyLocation(location);
        }
    }

    @Override
    public void onLocationChanged(android.location.Location location) {
    }
}
