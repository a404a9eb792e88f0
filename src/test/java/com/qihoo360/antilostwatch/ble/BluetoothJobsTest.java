/*
 * Robolectric tests that follow the app from its home screen into the Bluetooth settings screen
 * and play the watch's part through the Bluetooth shadows. A test sets the adapter with bluetooth,
 * opens the settings screen with bleSettingsFromHome, then uses monitorAndConnect, which answers
 * the app's scans, offers a GATT battery service and announces the connection. The BLE service is
 * never started by the framework here: runStartedBleService takes the queued start intents and
 * runs them through a ServiceController kept in ble, which stopService destroys after each test.
 * Results are read from the screen's status text, GATT writes, records the local server received,
 * started activities, alarms and notifications.
 */
package com.qihoo360.antilostwatch.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.qihoo360.antilostwatch.AppRun;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.SettingsStore;
import com.qihoo360.antilostwatch.service.BluetoothLeService;
import com.qihoo360.antilostwatch.ui.activity.HomeActivity;
import com.qihoo360.antilostwatch.ui.activity.SosDialogActivity;
import com.qihoo360.antilostwatch.ui.activity.ble.BleSettingActivity;
import com.qihoo360.antilostwatch.ui.activity.tabs.TabSettingFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/**
 * Bluetooth anti-lost monitoring from the app's start; Robolectric's Bluetooth shadows are the
 * radio and the watch (an LE device with the battery service).
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothJobsTest {
    private static final String WATCH_ADDRESS = "AA:BB:CC:00:11:22";
    /**
     * Created from the first BluetoothLeService start intent and reused for later starts in the
     * same test; stays null when no test step started the service.
     */
    private ServiceController<BluetoothLeService> ble;
    private BluetoothAdapter adapter;
    /**
     * Account id returned by the saved login; set in settingsGrid.
     */
    private String qid;
    /**
     * Server id of the added watch, used to filter the server's records and commands and to check
     * the alarm's uid.
     */
    private String lily;
    private HomeActivity home;

    @Before
    public void freshStart() throws Exception {
        AppRun.fresh();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // Location permissions are granted up front; the first test feeds location fixes through
        // the LocationManager.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    @After
    public void stopService() {
        // Null when the test never reached a BluetoothLeService start, so there is nothing to
        // destroy.
        if (ble != null) {
            ble.destroy();
        }
    }

    private void bluetooth(boolean on) {
        // Both the enabled flag and the state are set, since isEnabled and getState are answered
        // separately by the shadow.
        shadowOf(adapter).setEnabled(on);
        shadowOf(adapter).setState(on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF);
    }

    /** Home with a watch that has a Bluetooth address, on the Settings tab; returns its grid. */
    private GridView settingsGrid(String phone, int deviceType) throws Exception {
        qid = AppRun.savedLogin(phone, "secret");
        LocalServer server = AppRun.server();
        Map<String, Object> watch = new HashMap<String, Object>();
        watch.put("name", "Lily");
        // Matches WATCH_ADDRESS, so the device the app connects to is the same shadow device the
        // tests drive.
        watch.put("bt_addr", WATCH_ADDRESS);
        watch.put("bt_pwd", "1234");
        watch.put("device_type", deviceType);
        lily = server.addWatch(qid, watch);
        Activity screen = AppRun.launch(null);
        assertEquals(AppRun.chain.toString(), "HomeActivity", screen.getClass().getSimpleName());
        home = (HomeActivity) screen;
        // Checks each of the four tab positions for the one whose page index is 3 and selects it.
        for (int i = 0; i < 4; i++) {
            if (home.getPageIndex(i) == 3) {
                home.selectTabPage(i, false);
            }
        }
        // Lets the tab switch run before the current fragment is read.
        AppRun.follow(home, 300);
        Fragment settings = home.getCurrentFragment();
        assertTrue(String.valueOf(settings), settings instanceof TabSettingFragment);
        return (GridView) settings.getView().findViewById(R.id.grid_view);
    }

    /**
     * Searches each visible grid child in depth for a TextView with exactly the title's text and
     * clicks it with its child index as both position and id; this treats child index as adapter
     * position. Fails with an AssertionError when no child carries the text.
     */
    private static void clickItem(GridView grid, int title) {
        String text = grid.getContext().getString(title);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (viewWithText(grid.getChildAt(i), text) != null) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("no grid item " + text);
    }

    /** The Settings tab's monitor item (the third) opens the Bluetooth settings. */
    private BleSettingActivity bleSettingsFromHome(String phone) throws Exception {
        // Device type 1 is passed here; the warning item test uses 20 instead.
        clickItem(settingsGrid(phone, 1), R.string.settings_is_monitor);
        Activity screen = AppRun.follow(home, 500);
        assertEquals(AppRun.chain.toString(), "BleSettingActivity", screen.getClass().getSimpleName());
        return (BleSettingActivity) screen;
    }

    private static ViewGroup row(Activity screen) {
        ViewGroup container = (ViewGroup) screen.findViewById(R.id.container);
        // One watch is bound, so exactly one row is expected.
        assertEquals(1, container.getChildCount());
        return (ViewGroup) container.getChildAt(0);
    }

    private static String status(Activity screen) {
        return ((TextView) row(screen).findViewById(R.id.user_status)).getText().toString();
    }

    /** Runs the BluetoothLeService starts the app asked for, as the system would. */
    private BluetoothLeService runStartedBleService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(BluetoothLeService.class.getName())) {
                if (ble == null) {
                    ble = Robolectric.buildService(BluetoothLeService.class, started).create();
                }
                ble.withIntent(started).startCommand(0, 1);
            }
        }
        return ble == null ? null : ble.get();
    }

    /** Taps the watch's row (monitoring on), runs the service and lets the radio connect the watch. */
    private BluetoothGatt monitorAndConnect(BleSettingActivity screen) throws Exception {
        // Monitoring is turned on by tapping the row; its status must read the connecting text
        // before the service is run.
        AppRun.follow(screen, 300);
        row(screen).performClick();
        assertEquals(screen.getString(R.string.bt_connecting_monitor), status(screen));
        assertNotNull(runStartedBleService());

        // the radio: the watch answers the scans (as it advertises, again and again; a scan left
        // by an earlier test's closing service may be listed too) until it has a GATT connection
        BluetoothDevice watch = adapter.getRemoteDevice(WATCH_ADDRESS);
        assertTrue(AppRun.until(screen, () -> {
            // The callbacks are copied each round because a callback may stop its scan and change
            // the shadow's list while it is being walked. Each scan hears the watch at RSSI -60
            // with an empty scan record.
            for (BluetoothAdapter.LeScanCallback scan : new ArrayList<BluetoothAdapter.LeScanCallback>(
                    shadowOf(adapter).getLeScanCallbacks())) {
                scan.onLeScan(watch, -60, new byte[0]);
            }
            return !shadowOf(watch).getBluetoothGatts().isEmpty();
        }));
        // The first GATT the app opened on the watch is the one given the services and the
        // connection.
        BluetoothGatt gatt = shadowOf(watch).getBluetoothGatts().get(0);
        BluetoothGattService batteryService = new BluetoothGattService(
                UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic level = new BluetoothGattCharacteristic(
                UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        // The level 80 is what the later location report must carry as br and what the home screen
        // shows as 80%.
        level.setValue(new byte[] {80});
        // its client configuration, which turns the level's notifications on at the watch
        level.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        batteryService.addCharacteristic(level);
        // The service and RSSI are set before the connection is announced, so a discovery the app
        // starts on connect finds them.
        shadowOf(gatt).addDiscoverableService(batteryService);
        shadowOf(gatt).setRssi(-60);
        shadowOf(gatt).notifyConnection(WATCH_ADDRESS);
        // Gives the app time to discover services, write the descriptor and update the status.
        AppRun.follow(screen, 1000);
        return gatt;
    }

    /** The server's records of the watch's entity, once there are count of them (the app's clock moving 2 s a step). */
    private List<Map<String, String>> awaitRecords(Activity screen, String entity, int count) throws Exception {
        LocalServer server = AppRun.server();
        AppRun.until(screen, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return server.records(entity, lily).size() >= count;
        });
        return server.records(entity, lily);
    }

    /**
     * Depth-first search returning the first TextView whose text equals text exactly, or null.
     */
    private static View viewWithText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void turningMonitoringOnConnectsTheWatchAndReportsTheLinkAndBattery() throws Exception {
        bluetooth(true);
        BleSettingActivity screen = bleSettingsFromHome("13800001501");
        BluetoothGatt gatt = monitorAndConnect(screen);

        assertEquals(screen.getString(R.string.bt_connect_monitor_success), status(screen));
        // The last bytes the app wrote over GATT must be the enable-notification value, written to
        // the level's descriptor.
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, shadowOf(gatt).getLatestWrittenBytes());
        List<Map<String, String>> links = awaitRecords(screen, "bt_link_state", 1);
        assertEquals(1, links.size());
        assertEquals("1", links.get(0).get("is_link"));

        // the link starts the location loop: its alarm fires, the phone's fix goes up with the
        // watch's battery read over GATT
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        PendingIntent loop = null;
        // Keeps the last scheduled alarm whose saved intent carries the loop action; other alarms
        // are ignored.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            if ("com.qihoo360.antilostwatch.elder.ACTION_LOOP_LOCATION".equals(fired.getAction())) {
                loop = alarm.operation;
            }
        }
        assertNotNull(loop);
        // Fires the alarm's PendingIntent directly, as the alarm manager would when it went off.
        loop.send();
        AppRun.follow(screen, 300);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Five fixes, longitude stepping by 0.001, each followed by 6 s of looper time, yet
        // exactly one report is expected below.
        for (int i = 0; i < 5; i++) {
            Location fix = new Location(LocationManager.NETWORK_PROVIDER);
            fix.setLatitude(39.90);
            fix.setLongitude(116.39 + i * 0.001);
            fix.setAccuracy(30);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(fix);
            AppRun.follow(screen, 200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        }
        List<Map<String, String>> reports = awaitRecords(screen, "loc_submit", 1);
        assertEquals(1, reports.size());
        assertEquals("80", reports.get(0).get("br"));
        assertEquals("1", reports.get(0).get("is_bt_linked"));

        // back home, the watch's newest position carries the battery the phone read
        screen.finish();
        // The track refresh is a local broadcast, so LocalBroadcastManager is used rather than the
        // application context.
        LocalBroadcastManager.getInstance(app)
                .sendBroadcast(new Intent("com.qihoo360.antilostwatch.elder.ACTION_TRACK_REFRESH"));
        AppRun.follow(home, 1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(AppRun.texts(home).toString(), AppRun.texts(home).contains("80%"));
    }

    @Test
    public void aLostLinkRaisesTheAlarmAndReachesTheServer() throws Exception {
        bluetooth(true);
        BleSettingActivity screen = bleSettingsFromHome("13800001502");
        BluetoothGatt gatt = monitorAndConnect(screen);
        assertEquals(screen.getString(R.string.bt_connect_monitor_success), status(screen));
        // Real time passes here, outside the looper's clock, before the queued activities are
        // cleared.
        Thread.sleep(3500);
        Application app = RuntimeEnvironment.getApplication();
        // Discards the activities started so far, so the next one taken is the one the lost link
        // opens.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens opened so far
        }

        // the watch goes out of range: the link drops and the rescan does not find it
        shadowOf(gatt).notifyDisconnection(WATCH_ADDRESS);
        Intent alarm = null;
        // Polls for up to 60 s of real time; each round sleeps 100 ms, advances the looper 1 s and
        // takes the next started activity.
        for (long end = System.currentTimeMillis() + 60000; alarm == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            alarm = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(alarm);
        assertEquals(SosDialogActivity.class.getName(), alarm.getComponent().getClassName());
        // The alarm screen's type and uid extras are checked against the values the lost link is
        // expected to send.
        assertEquals(5, alarm.getIntExtra("type", 0));
        assertEquals(lily, alarm.getStringExtra("uid"));
        List<Map<String, String>> links = awaitRecords(screen, "bt_link_state", 2);
        assertEquals(2, links.size());
        // The second link record reports the drop, after the first one for the connection.
        assertEquals("0", links.get(1).get("is_link"));
    }

    @Test
    public void withBluetoothOffTheScreenPromptsAndTurnsItOn() throws Exception {
        bluetooth(false);
        // the monitor's status notification is asked for (a kept setting: no screen sets it)
        SettingsStore.getInstance(RuntimeEnvironment.getApplication()).setShowNotification(true);
        BleSettingActivity screen = bleSettingsFromHome("13800001503");
        AppRun.follow(screen, 300);
        assertTrue(AppRun.texts(screen).toString(), AppRun.texts(screen).contains(screen.getString(R.string.bt_setting_close)));
        // With the adapter off, tapping the switch must bring up a prompt instead of starting
        // monitoring.
        screen.findViewById(R.id.ble_switch).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt != null && prompt.isShowing());
        View root = prompt.getWindow().getDecorView();
        assertNotNull(viewWithText(root, screen.getString(R.string.bt_setting_open_bt)));
        viewWithText(root, screen.getString(R.string.bt_setting_dlg_ok_open)).performClick();
        // The prompt's confirm button turns the adapter on through the API; the shadow sends no
        // state broadcast, so one is sent by hand next.
        assertTrue(AppRun.until(screen, () -> adapter.isEnabled()));
        // the system reports the adapter on
        Intent on = new Intent(BluetoothAdapter.ACTION_STATE_CHANGED);
        on.putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON);
        RuntimeEnvironment.getApplication().sendBroadcast(on);
        AppRun.follow(screen, 500);
        assertTrue(AppRun.texts(screen).toString(), AppRun.texts(screen).contains(screen.getString(R.string.bt_setting_open)));
        // The on-state broadcast must have queued a BluetoothLeService start.
        assertNotNull(runStartedBleService());
        // the monitor's notification tells it is on
        NotificationManager nm = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        // The monitor's notification is looked up by its id 5001.
        Notification monitor = shadowOf(nm).getNotification(5001);
        assertNotNull(monitor);
        assertEquals(screen.getString(R.string.bt_setting_open), monitor.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // a tap on it is the notification-icon broadcast, which opens the app
        assertEquals("com.qihoo360.antilostwatch.elder.ACTION_ACTION_NOTIFICATION_ICON",
                shadowOf(monitor.contentIntent).getSavedIntent().getAction());
    }

    @Test
    public void offlineTheServiceAsksToTurnTheNetworkOn() throws Exception {
        bluetooth(true);
        BleSettingActivity screen = bleSettingsFromHome("13800001504");
        AppRun.follow(screen, 300);
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline before monitoring is turned on.
        shadowOf(cm).setActiveNetworkInfo(null);
        row(screen).performClick();
        runStartedBleService();
        Activity prompt = AppRun.follow(screen, 500);
        assertEquals("DialogActivity", prompt.getClass().getSimpleName());
        // The service must open the dialog screen with msgType 2, which shows the network title
        // checked next.
        assertEquals(2, prompt.getIntent().getIntExtra("msgType", 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertNotNull(viewWithText(dialog.getWindow().getDecorView(), screen.getString(R.string.bt_monitor_opend_net_dialog_title)));
    }

    @Test
    public void theWarningItemSoundsTheWatchsBuzzer() throws Exception {
        bluetooth(true);
        // the warning item is offered for the newer watches (device type 20 and up)
        clickItem(settingsGrid("13800001505", 20), R.string.settings_warning);
        LocalServer server = AppRun.server();
        // Waits until the server has received a buzzer command for the watch; its on flag and
        // duration are then checked.
        assertTrue(AppRun.until(home, () -> AppRun.lastCommand(server, lily, "s_device_buzzer") != null));
        Map<String, String> buzzer = AppRun.lastCommand(server, lily, "s_device_buzzer");
        assertEquals("1", buzzer.get("is_on"));
        assertEquals("60", buzzer.get("time"));
    }
}
