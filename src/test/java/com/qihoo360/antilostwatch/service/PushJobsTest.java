/*
 * Robolectric tests of the app's background jobs around the push service, run against a local
 * server through AppRun. Most tests log in a saved account, add watches on the server, launch the
 * app and run the queued PushService start, then have the server push, hold or answer messages.
 * Results are checked in the ORMLite database (PushMessage and user rows), in notifications and
 * their tap intents, in started activities and services, in records the server received and in
 * SettingsStore values. stopPush stops the push service after each test.
 */
package com.qihoo360.antilostwatch.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.Manifest;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.os.SystemClock;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.manager.SettingsStore;
import com.qihoo360.antilostwatch.entryappinternal.LanchParamAbs;
import com.qihoo360.antilostwatch.ui.activity.NoDisplayActivity;
import com.qihoo360.antilostwatch.ui.activity.members.WatchContactActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.qihoo360.antilostwatch.AppRun;
import com.qihoo360.antilostwatch.dao.MyDBHelper;
import com.qihoo360.antilostwatch.dao.cache.CacheUtil;
import com.qihoo360.antilostwatch.dao.model.PushMessage;
import com.qihoo360.antilostwatch.elder.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** Background jobs: the push service over the push client, its fallbacks, receivers and watchdogs. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    @Before
    public void freshStart() throws Exception {
        AppRun.fresh();
    }

    @After
    public void stopPush() {
        // Runs after each test, also when it failed, so no push service carries into the next
        // test.
        AppRun.stopPushService();
    }

    /**
     * Turns alternating keys and values into a map, for example fields("addr", "Park") gives
     * {addr=Park}; an odd count fails with an index out of bounds.
     */
    private static Map<String, Object> fields(String... kv) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    /**
     * Depth-first check for a TextView whose text equals text exactly.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs the main looper until the watch's message with this id is stored, or 10 s pass. */
    private static List<PushMessage> awaitStored(Activity screen, String deviceId, int id) throws Exception {
        MyDBHelper helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), MyDBHelper.class);
        List<PushMessage> rows = null;
        for (int i = 0; i < 50; i++) {
            AppRun.follow(screen, 200);
            rows = helper.getPushMessageDao().queryBuilder().where().eq("uid", deviceId).and().eq("id", id).query();
            if (!rows.isEmpty()) {
                break;
            }
        }
        return rows;
    }

    @Test
    public void aMessageTheServerPushesForAWatchIsStoredAndNotified() throws Exception {
        String qid = AppRun.savedLogin("13800001901", "secret");
        LocalServer server = AppRun.server();
        String lily = server.addWatch(qid, fields("name", "Lily"));
        Activity home = AppRun.launch(null);
        assertEquals("HomeActivity", home.getClass().getSimpleName());
        PushService service = AppRun.runStartedPushService();
        assertNotNull(service);
        // The server returns the new message's id, which is also the notification's id; the watch
        // id is its tag.
        int id = server.watchMessage(lily, 2, fields("addr", "School gate"));
        assertEquals(1, awaitStored(home, lily, id).size());
        AppRun.follow(home, 500);
        NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager shadow = shadowOf(nm);
        Notification n = shadow.getNotification(lily, id);
        assertNotNull(shadow.getAllNotifications().toString(), n);
        assertEquals("Lily: School gate", shadowOf(n).getContentText().toString());

        // a low battery: said in words, not the push's raw fields
        int low = server.watchMessage(lily, 1, fields("b_r", "8"));
        assertEquals(1, awaitStored(home, lily, low).size());
        AppRun.follow(home, 500);
        assertEquals("Lily: " + home.getString(R.string.message_battery_low_text, "8%"),
                shadowOf(shadow.getNotification(lily, low)).getContentText().toString());

        // a place the watch reports with its position: both coordinates are kept with the message
        int at = server.watchMessage(lily, 3, fields("addr", "Park", "lat_s", "39.904", "lng_s", "116.391"));
        PushMessage place = awaitStored(home, lily, at).get(0);
        // The coordinates are read back from the message's JSON other field; its raw text is the
        // failure message.
        assertEquals(place.getOther(), "116.391", place.getOtherByJson().optString("lng_s"));
        assertEquals(place.getOther(), "39.904", place.getOtherByJson().optString("lat_s"));
    }

    @Test
    public void messagesThePushMissedArePulledFromMessageNewOnConnect() throws Exception {
        String qid = AppRun.savedLogin("13800001902", "secret");
        LocalServer server = AppRun.server();
        String lily = server.addWatch(qid, fields("name", "Lily"));
        // Both messages exist before the app starts, so only a pull can deliver them.
        int id = server.watchMessage(lily, 4, fields("addr", "Park"));
        int later = server.watchMessage(lily, 4, fields("addr", "School"));
        // the push channel handed the messages out to nobody (an earlier client): only the pull has them
        HttpURLConnection poll = (HttpURLConnection) new URL(server.pushUrl() + "?source=" + qid + "%40watch").openConnection();
        assertTrue(poll.getResponseCode() == 200 && new Scanner(poll.getInputStream()).nextLine().contains("Park"));
        // The push hold is shortened to 500 ms so the app's push round returns quickly; the
        // finally block restores it even when an assertion fails.
        long hold = server.pushHoldMillis;
        server.pushHoldMillis = 500;
        try {
            Activity home = AppRun.launch(null);
            assertNotNull(AppRun.runStartedPushService());
            assertEquals(1, awaitStored(home, lily, id).size());
            assertEquals(1, awaitStored(home, lily, later).size());
            // the next pull starts after the newest of them
            assertEquals(later, CacheUtil.getUserNewMaxId());
        } finally {
            server.pushHoldMillis = hold;
        }
    }

    @Test
    public void aWatchRemovedByItsAdminLeavesTheListWithANotificationThatOpensTheApp() throws Exception {
        String qid = AppRun.savedLogin("13800001903", "secret");
        LocalServer server = AppRun.server();
        String lily = server.addWatch(qid, fields("name", "Lily"));
        server.addWatch(qid, fields("name", "Tom"));
        Activity home = AppRun.launch(null);
        AppRun.runStartedPushService();
        MyDBHelper helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), MyDBHelper.class);
        assertNotNull(helper.getUserDao().queryForId(lily));
        // A raw push of msg_type 11 naming the watch and the account is what should remove the
        // watch.
        server.pushMessage(qid, "{\"msg_type\":11,\"device_id\":\"" + lily + "\",\"qid\":\"" + qid + "\"}");
        // Up to 50 rounds of 200 ms, stopping as soon as the watch's user row is gone.
        for (int i = 0; i < 50 && helper.getUserDao().queryForId(lily) != null; i++) {
            AppRun.follow(home, 200);
        }
        assertEquals(null, helper.getUserDao().queryForId(lily));
        NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification removed = shadowOf(nm).getNotification(2001);
        assertNotNull(shadowOf(nm).getAllNotifications().toString(), removed);
        Application app = RuntimeEnvironment.getApplication();
        // Discards earlier started activities so the next one taken comes from the tap.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // activities opened before the tap
        }
        // Sending the content intent stands for the user's tap; the looper is idled so the
        // resulting start is recorded.
        removed.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(NoDisplayActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void onTheWatchsWifiTheServiceReportsThePhonesFixToAssistWifi() throws Exception {
        String qid = AppRun.savedLogin("13800001904", "secret");
        LocalServer server = AppRun.server();
        server.addWatch(qid, fields("name", "Lily"));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity home = AppRun.launch(null);
        AppRun.runStartedPushService();

        // the phone joins a configured Wi-Fi network (the watch's)
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration keeps an SSID in double quotes; the connection info below holds it
        // without them.
        config.SSID = "\"KidsHome\"";
        wifi.addNetwork(config);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("KidsHome");
        shadowOf(info).setBSSID("aa:bb:cc:dd:ee:ff");
        shadowOf(info).setRssi(-50);
        shadowOf(wifi).setConnectionInfo(info);
        // A connected Wi-Fi NetworkInfo in a connectivity broadcast announces the join.
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        change.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, connected);
        app.sendBroadcast(change);
        shadowOf(Looper.getMainLooper()).idle();
        // Runs the push service start that the connectivity change queued.
        AppRun.runStartedPushService();

        // the location round: five fixes from the platform
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        AppRun.follow(home, 300);
        for (int i = 0; i < 5; i++) {
            Location fix = new Location(LocationManager.NETWORK_PROVIDER);
            // Latitude steps by 0.001, so the fifth fix (i = 4) is at 39.90 + 0.004 = 39.904, the
            // value the assist report must carry.
            fix.setLatitude(39.90 + i * 0.001);
            fix.setLongitude(116.39);
            fix.setAccuracy(30);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(fix);
            AppRun.follow(home, 200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        }
        List<Map<String, String>> reports = null;
        // Polls for up to 25 rounds of 200 ms until the server has an assist record for the
        // account.
        for (int i = 0; i < 25; i++) {
            AppRun.follow(home, 200);
            reports = server.records("assist", qid);
            if (!reports.isEmpty()) {
                break;
            }
        }
        assertEquals(1, reports.size());
        assertEquals("aa:bb:cc:dd:ee:ff", reports.get(0).get("mac"));
        assertEquals(39.904, Double.parseDouble(reports.get(0).get("lat")), 1e-9);
    }

    @Test
    public void bootStartsThePushServiceAndUnlockAndClockChangesReachIt() throws Exception {
        AppRun.savedLogin("13800001905", "secret");
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // The boot broadcast must queue a PushService start with the start action.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getAction().endsWith("ACTION_START"));

        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        Intent check = null;
        // Keeps only the last queued service start, which the unlock broadcast must have made with
        // the check action.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            check = started;
        }
        assertTrue(check.getAction().endsWith("ACTION_CHECK"));

        SettingsStore settings = WatchApplication.getPasswordManager();
        // A nonzero update time is stored so the time zone change can be seen resetting it to 0.
        settings.setDeviceListUpdateTime(12345L);
        app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0L, settings.getDeviceListUpdateTime());
    }

    @Test
    public void aTappedMessageNotificationSwitchesToItsWatchAndATappedSystemNotificationOpensItsScreen() throws Exception {
        String qid = AppRun.savedLogin("13800001906", "secret");
        LocalServer server = AppRun.server();
        String lily = server.addWatch(qid, fields("name", "Lily"));
        String tom = server.addWatch(qid, fields("name", "Tom"));
        Activity home = AppRun.launch(null);
        // Picks whichever watch is not current, so the tap must switch the current watch.
        String other = WatchApplication.getCurrentUser().getId().equals(lily) ? tom : lily;
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // activities opened before the taps
        }

        LanchParamAbs message = new LanchParamAbs();
        // Launch type 1 on the new-message broadcast switches to the watch and opens
        // NoDisplayActivity with the same params.
        message.setLaunchType(1);
        message.putParam("uid", other);
        message.putParam("userName", "Tom");
        Intent tap = new Intent("com.qihoo360.antilostwatch.elder.ACTION_NEW_MESSAGE");
        tap.putExtra("params_key", message);
        app.sendBroadcast(tap);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(other, WatchApplication.getCurrentUser().getId());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NoDisplayActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(other, ((LanchParamAbs) opened.getParcelableExtra("params_key")).getParam("uid"));

        LanchParamAbs contacts = new LanchParamAbs();
        // Launch type 3 on the system-message broadcast must open the watch contacts screen.
        contacts.setLaunchType(3);
        contacts.putParam("uid", other);
        Intent system = new Intent("com.qihoo360.antilostwatch.elder.ACTION_NEW_SYSTEM_MESSAGE");
        system.putExtra("params_key", contacts);
        app.sendBroadcast(system);
        shadowOf(Looper.getMainLooper()).idle();
        opened = shadowOf(app).getNextStartedActivity();
        assertEquals(WatchContactActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void aWatchNoLongerTheAccountsIsDroppedWhenTheServerSaysItsIdIsInvalid() throws Exception {
        String qid = AppRun.savedLogin("13800001907", "secret");
        LocalServer server = AppRun.server();
        server.addWatch(qid, fields("name", "Lily"));
        server.addWatch(qid, fields("name", "Tom"));
        Activity home = AppRun.launch(null);
        String gone = WatchApplication.getCurrentUser().getId();
        // The watch is unbound on the server only, so the app still lists it until the server
        // rejects its id.
        server.unbindWatch(gone, qid);

        // the track refresh asks for the watch's track: the server answers 3 (invalid device id)
        LocalBroadcastManager.getInstance(home.getApplicationContext())
                .sendBroadcast(new Intent("com.qihoo360.antilostwatch.elder.ACTION_TRACK_REFRESH"));
        String title = home.getString(R.string.deviceid_invaild_title);
        Dialog dialog = null;
        // Polls for up to 25 rounds of 200 ms for a showing dialog with the invalid-id title.
        for (int i = 0; i < 25 && dialog == null; i++) {
            AppRun.follow(home, 200);
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest != null && latest.isShowing() && hasText(latest.getWindow().getDecorView(), title)) {
                dialog = latest;
            }
        }
        assertNotNull(dialog);
        // Dismissing the dialog must drop the watch's user row and move the current watch to
        // another one.
        dialog.dismiss();
        AppRun.follow(home, 1000);
        MyDBHelper helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), MyDBHelper.class);
        assertEquals(null, helper.getUserDao().queryForId(gone));
        assertTrue(!gone.equals(WatchApplication.getCurrentUser().getId()));
    }
}
