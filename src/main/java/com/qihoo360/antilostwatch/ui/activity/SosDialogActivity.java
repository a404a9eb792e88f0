/*
 * Shows a full-screen alert over the lock screen for an incoming SOS or disconnect intent, with a
 * map of the reported position, and raises an alarm of sound, vibration and a wake lock. Each
 * intent, from onCreate or onNewIntent, goes through handleSosIntent. That method first stops any
 * running alarm, then fills the title, text, avatar and map, and starts a new alarm with a 30
 * second timeout. When a disconnect alert has no usable coordinates, a one-shot AMap location
 * request fills the map instead. A found position may then be reverse-geocoded. The message field
 * written by showSafeZoneMarker is what the info-window view later displays.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.MyDBHelper;
import com.qihoo360.antilostwatch.dao.cache.CacheUtil;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.MapUtils;
import com.qihoo360.antilostwatch.manager.ReflectUtils;
import com.qihoo360.antilostwatch.manager.ReverseGeocoder;
import com.qihoo360.antilostwatch.manager.SettingsStore;
import com.qihoo360.antilostwatch.manager.SoundPlayer;
import com.qihoo360.antilostwatch.manager.SoundPlayerListener;

public class SosDialogActivity extends FragmentActivity {

    protected Context activityContext;
    private int screenWidth;

    private View rootView;
    private LinearLayout containerLayout;
    private LinearLayout titleLayout;
    private ImageView titleIcon = null;
    private TextView titleText;
    private TextView contentText;
    private TextView timeText;
    private Button closeButton;
    private Button openButton;
    private LinearLayout mapLayout;
    private ImageView alertImage;

    private AMap aMap;
    private String message;
    /**
     * Stream volume from before the alarm raised it, or -1 when there is nothing to restore; both
     * stop methods restore it and reset it to -1.
     */
    private int savedVolume = -1;
    private PowerManager.WakeLock wakeLock = null;

    private SoundPlayer ringtonePlayer = null;
    private SoundPlayerListener ringtonePlayerCallback = null;
    private TelephonyManager telephonyManager;
    private PowerManager powerManager;
    AudioManager audioManager;

    int maxVolume = -1;
    int streamType = AudioManager.STREAM_MUSIC;
    /**
     * Loop count for a normal alarm; vibrateRepeat below is the shorter loop count used for
     * safe-zone disconnect alerts.
     */
    private final int repeatCount = 26;
    Vibrator vibrator;
    private final int vibrateRepeat = 2;

    boolean isSafeZone = false; // 是否在安全区域内距离拉开
    boolean isDisconnectAlert = false; // 是否后台断开链接告警
    private String otherInfo = "";
    int messageId = -1;
    private MyDBHelper dbHelper = null;
    String uid = "";
    private Handler handler = new Handler();
    private InfoWindowAdapter infoWindowAdapter = new SosInfoWindowAdapter(this);
    private long locationStartTime = 0;

    private SosLocationListener locationListener = new SosLocationListener(this);

    private LocationManagerProxy locationManager;

    private Runnable timeoutTask = new TimeoutRunnable(this);

    /**
     * Reaches the internal telephony interface by reflection: it calls getITelephony on the
     * TelephonyManager, then isIdle on that result. Any failure, including a missing method or a
     * null result, counts as idle, so the sound alarm is suppressed only when a call is positively
     * detected.
     */
    private boolean isPhoneIdle() {
        boolean stopped = true;
        try {
            Object iTelephony = ReflectUtils.invokeNoArgMethod(
                    "com.android.internal.telephony.ITelephony", "isIdle",
                    ReflectUtils.invokeNoArgMethod(
                            telephonyManager.getClass().getName(),
                            "getITelephony", telephonyManager)
            );
            stopped = (Boolean) iTelephony;
        } catch (Exception e) {
            e.printStackTrace();
            stopped = true;
        }
        return stopped;
    }

    private PhoneStateListener phoneStateListener = new SosPhoneStateListener(
            this);

    /**
     * Full teardown. Beyond what stopAlarm does, it also unregisters the call-state listener,
     * cancels the pending timeout and releases the wake lock. handleSosIntent calls this before
     * startAlarm, so a new alert never leaves the previous wake lock held or a second timeout
     * queued.
     */
    final void stopAll() {
        telephonyManager.listen(phoneStateListener, 0);
        handler.removeCallbacks(timeoutTask);
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
        if (ringtonePlayer != null) {
            try {
                ringtonePlayer.setLoopCount(0);
                ringtonePlayer.release();
            } catch (Exception e) {
            }
            ringtonePlayer = null;
            // savedVolume is set only when a player is created, so the volume is restored only
            // when a player existed.
            if (savedVolume != -1) {
                audioManager.setStreamVolume(streamType, savedVolume, 0);
                savedVolume = -1;
            }
        }
    }

    /**
     * Silences sound and vibration only; the wake lock, call listener and timeout stay active.
     */
    private void stopAlarm() {
        if (vibrator != null) {
            vibrator.cancel();
        }
        if (ringtonePlayer != null) {
            try {
                ringtonePlayer.setLoopCount(0);
                ringtonePlayer.release();
            } catch (Exception e) {
            }
            ringtonePlayer = null;
            if (savedVolume != -1) {
                audioManager.setStreamVolume(streamType, savedVolume, 0);
                savedVolume = -1;
            }
        }
    }

    /**
     * The sound path runs when the do-not-disturb setting is on or the ringer is in normal mode,
     * and no call is active. In all other cases the alarm only vibrates. Either way the timeout
     * task is posted 30 seconds later.
     */
    private void startAlarm() {
        int length;

        telephonyManager.listen(phoneStateListener,
                PhoneStateListener.LISTEN_CALL_STATE);

        // A new wake lock is created on each call, which relies on stopAll having released the
        // previous one.
        wakeLock = powerManager.newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK
                        | PowerManager.ACQUIRE_CAUSES_WAKEUP, "SimpleTimer");
        wakeLock.acquire();

        if ((SettingsStore.getInstance(activityContext).isSosDontDisturb() || audioManager
                .getRingerMode() == AudioManager.RINGER_MODE_NORMAL)
                && isPhoneIdle()) {

            // The alarm plays at 40% of the stream maximum; with a maximum of 15, 15*4/10 gives 6.
            maxVolume = audioManager.getStreamMaxVolume(streamType);
            savedVolume = audioManager.getStreamVolume(streamType);
            audioManager
                    .setStreamVolume(streamType, maxVolume * 4 / 10, 0);
            // 手表告警类型为关闭勿扰模式，播放闹钟
            audioManager.setSpeakerphoneOn(true);
            ringtonePlayer = new SoundPlayer(streamType);
            ringtonePlayer.setListener(ringtonePlayerCallback);
            // Only a disconnect alert from inside a safe zone uses the short loop count; every
            // other alert loops 26 times.
            if (isSafeZone && isDisconnectAlert) {
                ringtonePlayer.setLoopCount(vibrateRepeat);
            } else {
                ringtonePlayer.setLoopCount(repeatCount);
            }
            ringtonePlayer.setResourceId(R.raw.sos);
            ringtonePlayer.play();
            length = 4;
            long[] pattern = new long[length];
            pattern[0] = 700;
            pattern[1] = 300;
            pattern[2] = 700;
            pattern[3] = 300;
            // In the Android pattern the first entry is a pause, so this waits 700 ms, vibrates
            // 300 ms, and so on. Repeat index 1 loops from the second entry until vibrator.cancel
            // is called.
            vibrator.vibrate(pattern, 1);
        } else {
            // 距离拉开后台安全区域断开告警
            if (isSafeZone && isDisconnectAlert) {
                // 震动时长控制在 4.6s
                vibrator.vibrate(4600L);
            } else {
                vibrator.vibrate(30000L);
            }
        }
        handler.postDelayed(timeoutTask, 30000L);
    }

    @Override
    protected void onUserLeaveHint() {
        // Leaving the screen, for example with Home, silences the alert but keeps the wake lock
        // and timeout.
        stopAlarm();
    }

    /**
     * The map in dialog_sos is a support fragment; the window's inflater asks through this form,
     * which would hand it to the platform's fragment manager.
     */
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        // The three-argument overload is the one FragmentActivity uses to create support fragments
        // from layout tags.
        if ("fragment".equals(name)) {
            return onCreateView(name, context, attrs);
        }
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;

        // 解锁屏幕和加载Dialog到屏幕上
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // The map storage directory is assigned before the layout holding the map fragment is
        // inflated.
        MapsInitializer.sdcardDir = CommonUtils.getSdcardDir();

        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        audioManager = (AudioManager) activityContext
                .getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        ringtonePlayerCallback = new RingtonePlayerCallbackImpl(this);
        screenWidth = activityContext.getApplicationContext().getResources()
                .getDisplayMetrics().widthPixels;

        // 初始化Dialog
        LayoutInflater inflater = LayoutInflater.from(activityContext);
        rootView = inflater.inflate(R.layout.dialog_sos, null);
        setContentView(rootView);

        // Padding is 5% of screen width on every side; on a 1080-pixel screen that is 54 px.
        int padding = screenWidth * 5 / 100;
        rootView.setPadding(padding, padding, padding, padding);

        // map
        SupportMapFragment mapFragment = (SupportMapFragment) ((FragmentActivity) activityContext)
                .getSupportFragmentManager().findFragmentById(R.id.map);
        // The map fragment comes from the inflated layout, so it can only be looked up after
        // setContentView.
        aMap = mapFragment.getMap();
        UiSettings mUiSettings = aMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setScaleControlsEnabled(false);
        mUiSettings.setTiltGesturesEnabled(false);
        mUiSettings.setRotateGesturesEnabled(false);
        mUiSettings.setScrollGesturesEnabled(false);
        aMap.setInfoWindowAdapter(infoWindowAdapter);

        containerLayout = (LinearLayout) findViewById(R.id.layout_container);
        titleLayout = (LinearLayout) findViewById(R.id.title_layout);
        titleIcon = (ImageView) findViewById(R.id.title_icon);
        mapLayout = (LinearLayout) findViewById(R.id.map_layout);
        alertImage = (ImageView) findViewById(R.id.img);
        titleText = (TextView) findViewById(R.id.title_text);
        contentText = (TextView) findViewById(R.id.text);
        timeText = (TextView) findViewById(R.id.text_time);
        closeButton = (Button) findViewById(R.id.close_button);
        openButton = (Button) findViewById(R.id.open_button);

        handleSosIntent(getIntent());
    }

    /**
     * 处理传入参数
     *
     * @param intent
     */
    private void handleSosIntent(Intent intent) {
        // A null intent leaves the screen unchanged and starts no alarm.
        if (intent != null) {
            rootView.setBackgroundResource(R.color.base_dialog_bg);
            containerLayout.setVisibility(View.VISIBLE);
            // 关闭告警
            this.stopAll();
            // 初始化Dialog数据
            this.uid = intent.getStringExtra("uid");
            String name = intent.getStringExtra("name");
            final String time = intent.getStringExtra("time");

            // msgType and type choose the kind of alert. msgType 17 is an SOS and takes
            // precedence. type 5 is a disconnect. With neither, the title stays the app name and
            // the content stays empty, and isDisconnectAlert keeps the value it had from the
            // previous intent.
            final int msgType = intent.getIntExtra("msgType", 0);
            int type = intent.getIntExtra("type", 0);
            messageId = intent.getIntExtra("id", -1);
            this.otherInfo = intent.getStringExtra("other");
            this.isSafeZone = intent.getBooleanExtra("sz", false);

            // otherInfo is normalised to empty here, so later checks only need the length test.
            if (otherInfo == null) {
                otherInfo = "";
            }

            loadUserAvatar(uid);

            double lat = intent.getDoubleExtra("lat", 0);
            double lng = intent.getDoubleExtra("lng", 0);
            double radius = intent.getDoubleExtra("rad", 0);
            boolean isGps = intent.getBooleanExtra("isGps", false);

            int titleTextId = R.string.app_name;
            String content = "";
            if (msgType == 17) {
                isDisconnectAlert = false;
                // 求救消息
                titleLayout
                        .setBackgroundResource(R.drawable.shape_dialog_title_bar_bg_red);
                titleTextId = R.string.messagecenter_sos;
                content = String.format(
                        getString(R.string.new_notification_sos), name);
            } else if (type == 5) {
                isDisconnectAlert = true;
                if(isSafeZone) {
                    titleLayout
                            .setBackgroundResource(R.drawable.shape_dialog_title_bar_bg_orange);
                }else {
                    titleLayout
                            .setBackgroundResource(R.drawable.shape_dialog_title_bar_bg_red);
                }
                titleTextId = R.string.bt_monitor_disconnect_dialog_title;
                content = String
                        .format(getString(R.string.bt_monitor_disconnect_dialog_content),
                                name);
            }

            // A zero latitude or longitude is treated as no position. INVISIBLE keeps the map's
            // space in the layout while the placeholder image shows.
            if (Double.compare(lat, 0) == 0 || Double.compare(lng, 0) == 0) {
                // 如果定位点无效, 并且为断开连接告警，则进行一次定位
                if(isDisconnectAlert){
                    // Stopping first clears locationManager, so startLocation's null guard lets it
                    // start a fresh request.
                    stopLocation();
                    startLocation();
                }
                mapLayout.setVisibility(View.INVISIBLE);
                alertImage.setVisibility(View.VISIBLE);
            } else {
                mapLayout.setVisibility(View.VISIBLE);
                alertImage.setVisibility(View.GONE);
            }

            // The camera is still moved for a zero position, but showSafeZoneMarker returns early
            // in that case, so no marker is drawn.
            if (MapUtils.checkMapReady(activityContext, aMap)) {
                LatLng latLngOrg = new LatLng(lat, lng);
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(latLngOrg).zoom(17).build();
                aMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                showSafeZoneMarker(lat, lng, radius, isGps, otherInfo);
            }

            titleText.setText(titleTextId);
            contentText.setText(Html.fromHtml(content));

            if (time != null && time.length() > 0) {
                timeText.setVisibility(View.VISIBLE);
                timeText.setText(time);
            } else {
                timeText.setVisibility(View.GONE);
            }
            closeButton.setOnClickListener(new CloseClickListener(this, time));
            openButton.setOnClickListener(new OpenClickListener(this, msgType, type));
            // The alarm starts only after the listeners are set; the 30 second timeout counts from
            // here.
            startAlarm();

            // 没有地址信息时进行反地址解析
            if (mapLayout.getVisibility() == View.VISIBLE && (otherInfo == null || otherInfo.length() == 0)) {
                reverseGeocode(lat, lng, radius, isGps);
            }
        }
    }

    /**
     * 在地图上显示位置标记及范围。
     *
     * @param latitude
     * @param longitude
     */
    final Marker showSafeZoneMarker(double latitude, double longitude, double radius,
                              boolean isGps, String message) {
        // Uses the same zero test as handleSosIntent and returns null in that case; callers ignore
        // the result.
        if (Double.compare(latitude, 0) == 0 || Double.compare(longitude, 0) == 0) {
            return null;
        }

        Marker marker;
        LatLng desLatLngOrg = new LatLng(latitude, longitude);
        // Clearing first means each call replaces the previous circle and marker rather than
        // adding to them.
        aMap.clear();
        // Kept in a field because createInfoView reads it when the map asks for the info window.
        this.message = message;

        // 非 GPS 定位且半径不为0时显示范围
        if (!isGps && radius > 0) {
            aMap.addCircle(new CircleOptions()
                            .center(desLatLngOrg)
                            .radius(radius)
                            .strokeColor(getResources().getColor(R.color.safe_zone_circle_stroke_color))
                            .fillColor(getResources().getColor(R.color.safe_zone_circle_fill_color))
                            .strokeWidth(2)
                            .visible(true)

            );
        }
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.safe_zone_my_pos));

        // An anchor of 0.5, 0.5 centres the icon on the position rather than placing its bottom
        // edge there.
        MarkerOptions markerOptions = new MarkerOptions().position(desLatLngOrg)
                .icon(mCurrentMarker).anchor(0.5F, 0.5F);

        if (this.message != null && this.message.length() > 0) {
            markerOptions.title(this.message);
        } else {
            markerOptions.title("");
        }
        marker = aMap.addMarker(markerOptions);
        // The info window opens only when there is text for it to show.
        if (this.message != null && this.message.length() > 0) {
            marker.showInfoWindow();
        }
        return marker;
    }

    /**
     * Lazily obtains the OrmLite helper; onDestroy releases it only if it was obtained, which
     * keeps the get and release calls paired.
     */
    final MyDBHelper getDbHelper() {
        if (dbHelper == null) {
            dbHelper = OpenHelperManager.getHelper(getApplicationContext(),
                    MyDBHelper.class);
        }
        return dbHelper;
    }

    @Override
    protected void onDestroy() {
        // Teardown order: alarm and timeout first, then the location listener and request, then
        // the database helper.
        stopAll();
        if (locationListener != null) {
            locationListener.release();
        }
        stopLocation();
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press silences the alarm and is reported as handled without calling the
        // superclass, so keys such as Back do not close the screen.
        stopAlarm();
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A repeat alert reuses this screen. handleSosIntent stops the running alarm before
        // starting the new one.
        handleSosIntent(intent);
    }

    void onImageLoaded(ImageContainer response, boolean arg1) {
        // A response without a bitmap leaves the current title icon unchanged.
        if (response.getBitmap() != null) {
            Drawable drawable = new BitmapDrawable(response.getBitmap());
            titleIcon.setImageDrawable(drawable);
        }
    }

    void onImageError(VolleyError error) {
    }

    /**
     * Looks up the user whose id equals the intent's uid. The title icon is made visible and the
     * avatar loaded only when such a user exists. Query errors are printed and otherwise ignored.
     */
    private void loadUserAvatar(String uid) {
        try {
            User user = (User) getDbHelper().getUserDao()
                    .queryBuilder().where().eq("id", uid).queryForFirst();
            if (user != null) {
                titleIcon.setVisibility(View.VISIBLE);
                CommonUtils.displayAvatar(activityContext, user, titleIcon, new AvatarLoadListener(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveMessageTime(String uid, long time) {
        try {
            // The time is stored as a decimal string under the uid.
            CacheUtil.saveCachedData(time + "", uid, 6);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when nothing is stored or the stored text is not a number. On the first message
     * the difference in checkTimeAndFinish is therefore large and no repeat dialog appears.
     */
    private long readMessageTime(String uid) {
        long ret = 0;
        try {
            String timeStr = CacheUtil.getCachedData(uid, 6);
            ret = Long.parseLong(timeStr);
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Ignores the marker and shows the message from the latest showSafeZoneMarker call in a white
     * TextView.
     */
    View createInfoView(Marker marker) {
        View view = null;
        TextView infoText = new TextView(activityContext);
        view = infoText;

        view.setBackgroundResource(R.drawable.safe_zone_rad_bg);

        infoText.setTextSize(14f);
        infoText.setTextColor(Color.rgb(255, 255, 255));
        infoText.setShadowLayer(6, 0, 0, Color.rgb(1042, 185, 201));
        infoText.setPadding(20, 15, 20, 15);

        infoText.setText(message);
        return view;
    }

    /**
     * Parses the message time, saves it, then compares it with the previously saved time. For
     * example, last 10:00:00 and current 10:03:00 give 180000 ms, under 300000, so the repeat
     * dialog of type 7 opens. An earlier current time gives a negative difference and opens it as
     * well. The screen finishes in every case; a parse failure finishes without saving.
     */
    void checkTimeAndFinish(String uid, String time) {
        try {
            long currentTime;
            long lastTime = readMessageTime(uid);
            currentTime = CommonUtils.parseDate(time).getTime();
            saveMessageTime(uid, currentTime);
            // 当前时间与之前短信时间相差小于5分钟(二次触发短信)
            if (currentTime - lastTime < 300000L) {
                // 显示Dialog提示用户二次触发
                Intent showIntent = new Intent(activityContext,
                        CustomDialogActivity.class);
                showIntent.putExtra("type", 7);
                activityContext.startActivity(showIntent);
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 开启定位
     */
    private void startLocation() {
        // checkCallingOrSelfPermission returns -1 for a denied permission, so the request runs
        // only when coarse location is granted.
        if (-1 != this.checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION")) {
            // A non-null manager means a request is already running, so repeated calls start
            // nothing new.
            if (locationManager == null) {
                locationManager = LocationManagerProxy.getInstance(getApplicationContext());
                locationManager.setGpsEnable(true);
                // Asks the network-based provider for updates every 5000 ms or 5 m, delivered to
                // locationListener.
                locationManager.requestLocationData("lbs", 5000, 5, locationListener);
                locationStartTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * 关闭定位
     */
    private void stopLocation() {
        // Resetting the manager to null lets the next startLocation build a new one.
        locationStartTime = 0;
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
            locationManager.destroy();
            locationManager = null;
        }
    }

    /**
     * 使用高德api对经纬度进行反地址解析
     * @param lat
     * @param lng
     * @param radius
     * @param isGps
     */
    private void reverseGeocode(final double lat, final double lng,final double radius, final boolean isGps) {
        // The result is delivered to GeocodeCallback along with the original coordinates, radius
        // and GPS flag.
        ReverseGeocoder geocoder = new ReverseGeocoder(activityContext);
        LatLonPoint origPoint = new LatLonPoint(lat, lng);

        geocoder.setListener(origPoint, new GeocodeCallback(this, lat, lng, radius, isGps));
        geocoder.search(origPoint, 200, "autonavi");
    }

    void handleLocation(AMapLocation mapLocation) {
        // A fix counts as valid only when an exception object is present with error code 0. Any
        // other result leaves the request running for the next update.
        if (mapLocation != null && mapLocation.getAMapException() != null) {
            if (mapLocation.getAMapException().getErrorCode() == 0) {
                double lat = mapLocation.getLatitude();
                double lng = mapLocation.getLongitude();
                double accuracy = mapLocation.getAccuracy();
                // This turns the start timestamp into elapsed time: a start at T and a fix at
                // T+3200 ms gives 3200. stopLocation then resets it to 0.
                locationStartTime = System.currentTimeMillis() - locationStartTime; // 计算定位所需时间
                // Only disconnect alerts, which started this request, update the map. The fix's
                // accuracy becomes the circle radius because the position is passed as non-GPS.
                if (isDisconnectAlert) {
                    mapLayout.setVisibility(View.VISIBLE);
                    alertImage.setVisibility(View.GONE);
                    // 显示我的位置
                    if(MapUtils.checkMapReady(activityContext, aMap)) {
                        LatLng latLng = new LatLng(lat, lng);
                        CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(17).build();
                        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                        showSafeZoneMarker(lat, lng, accuracy, false, otherInfo);
                    }
                    final double doubleLat = mapLocation.getLatitude();
                    final double doubleLng = mapLocation.getLongitude();
                    final double doubleAccuracy = mapLocation.getAccuracy();
                    // The reverse lookup always runs here, even when otherInfo already holds text.
                    reverseGeocode(doubleLat, doubleLng, doubleAccuracy, false);
                }

                // 停止定位
                stopLocation();
            }
        }
    }
}
