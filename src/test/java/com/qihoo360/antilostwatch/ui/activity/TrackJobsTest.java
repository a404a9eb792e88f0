package com.qihoo360.antilostwatch.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.qihoo360.antilostwatch.AppRun;
import com.qihoo360.antilostwatch.dao.MyDBHelper;
import com.qihoo360.antilostwatch.dao.model.PushMessage;
import com.qihoo360.antilostwatch.service.PushService;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.SplashRecordStore;
import com.qihoo360.antilostwatch.ui.activity.history.events.HistoryTrackActivity;
import com.qihoo360.antilostwatch.ui.activity.history.events.IMFragment;
import com.qihoo360.antilostwatch.ui.view.TrackView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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
import org.robolectric.shadows.ShadowDialog;

/**
 * The child's track on the home map and in the history, correcting a point, the record and
 * callback commands, the message bar and the message, remote-record and navigation pages.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackJobsTest {
    /**
     * The points' "time" fields are written with this pattern. SimpleDateFormat is not
     * thread-safe; here only the test thread uses it.
     */
    private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * This is Lily's watch id. It must be set before point() or stored() run, since both read it.
     */
    private String lily;

    @Before
    public void freshStart() throws Exception {
        AppRun.fresh();
    }

    @After
    public void stopPush() {
        // Tests that start the push service rely on this to stop it after each test.
        AppRun.stopPushService();
    }

    /** A saved login with two watches; Lily's watch reported three positions in the last minutes. */
    private HomeActivity homeWithATrack(String phone) throws Exception {
        String qid = AppRun.savedLogin(phone, "secret");
        LocalServer server = AppRun.server();
        lily = server.addWatch(qid, fields("name", "Lily"));
        // Tom is added second. The check below expects Lily, the first watch, to be the current
        // one.
        server.addWatch(qid, fields("name", "Tom"));
        // Points are added oldest first (3, 2, then 1 minute ago); their addresses read "Street 3"
        // to "Street 1".
        point(39.90, 116.39, 3);
        point(39.91, 116.40, 2);
        point(39.92, 116.41, 1);
        Activity screen = AppRun.launch(null);
        assertEquals(AppRun.chain.toString(), "HomeActivity", screen.getClass().getSimpleName());
        screen = AppRun.follow(screen, 2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(lily, WatchApplication.getCurrentUser().getId());
        return (HomeActivity) screen;
    }

    private void point(double lat, double lng, int minutesAgo) throws Exception {
        // 3 minutes ago is 180000 ms before now. The L keeps the product a long; in int it would
        // overflow from 35792 minutes on (35792 × 60000 = 2147520000).
        long time = System.currentTimeMillis() - minutesAgo * 60000L;
        AppRun.server().addTrackPoint(lily, lat, lng, fields("time", TIME.format(new Date(time)), "addr", "Street " + minutesAgo));
    }

    private static Map<String, Object> fields(Object... pairs) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Arguments are keys and values in turn. An odd count throws
        // ArrayIndexOutOfBoundsException, a key that is not a String throws ClassCastException,
        // and a repeated key keeps its last value.
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static AMap map(FragmentActivity screen) {
        return ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    private static List<LatLng> line(AMap map) {
        List<LatLng> points = new ArrayList<LatLng>();
        for (Polyline polyline : map.getPolylines()) {
            // Hidden lines are left out, so only the drawn track is counted.
            if (polyline.isVisible()) {
                points.addAll(polyline.getPoints());
            }
        }
        return points;
    }

    private static List<LatLng> markers(AMap map) {
        List<LatLng> points = new ArrayList<LatLng>();
        // Every marker counts, shown or hidden.
        for (Marker marker : map.getMarkers()) {
            points.add(marker.getPosition());
        }
        return points;
    }

    /** A tap on the map's view at a point of the map (the screen laid out at 480x800). */
    private static void tap(FragmentActivity screen, LatLng where) {
        View root = screen.getWindow().getDecorView();
        // The screen is measured and laid out at 480x800 first. Without that the map view has no
        // size, and the projected point lands outside it.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        AMap map = map(screen);
        View view = screen.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        Point p = map.getProjection().toScreenLocation(where);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        // Down and up at one point 50 ms apart make a tap, not a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
    }

    private List<String> commandPaths() throws Exception {
        List<String> paths = new ArrayList<String>();
        for (Map<String, String> command : AppRun.server().commands(lily)) {
            paths.add(command.get("path"));
        }
        return paths;
    }

    @Test
    public void theHomeMapDrawsTheTrackAndATrackRefreshAddsTheNewPoint() throws Exception {
        HomeActivity home = homeWithATrack("13800000021");
        AMap map = map(home);
        assertEquals(3, line(map).size());
        assertTrue(line(map).toString(), line(map).contains(new LatLng(39.90, 116.39)));

        // The new point is the newest, 0 minutes ago, so it must end up last in the line.
        point(39.93, 116.42, 0);
        Thread.sleep(2000);
        LocalBroadcastManager.getInstance(home.getApplicationContext())
                .sendBroadcast(new Intent("com.qihoo360.antilostwatch.elder.ACTION_TRACK_REFRESH"));
        // the new piece of the way is animated first, then the whole line is drawn
        for (int i = 0; i < 50 && line(map).size() != 4; i++) {
            // This waits up to 50 steps of 200 ms, 10 s, for the animation to end in the full
            // four-point line.
            AppRun.follow(home, 200);
        }
        assertEquals(line(map).toString(), 4, line(map).size());
        // The new point is at index 3, after the three older ones.
        assertEquals(new LatLng(39.93, 116.42), line(map).get(3));
    }

    /** The history button of the home map: today's history of the watch shown. */
    private static Activity history(HomeActivity home) throws Exception {
        home.findViewById(R.id.trackview).findViewById(R.id.history_track_btn).performClick();
        Activity screen = AppRun.follow(home, 3000);
        assertTrue(AppRun.chain.toString(), screen instanceof HistoryTrackActivity);
        return screen;
    }

    /** Picks a day in the calendar under the history's title, flinging back a month at a time. */
    private static void pickDay(HistoryTrackActivity screen, long millis) throws Exception {
        ((ViewGroup) screen.calendarTitleView).getChildAt(1).performClick();
        // The calendar is the latest popup window the title click opened.
        View calendar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        Calendar now = Calendar.getInstance();
        // The result is whole months back (Calendar.MONTH counts from 0). With now in month 0 and
        // the day in month 11 of the year before: 1 × 12 + 0 − 11 = 1 fling.
        int months = (now.get(Calendar.YEAR) - day.get(Calendar.YEAR)) * 12 + now.get(Calendar.MONTH) - day.get(Calendar.MONTH);
        for (int i = 0; i < months; i++) {
            long t = SystemClock.uptimeMillis();
            // A swipe from x 40 to 440 across the calendar goes back one month.
            calendar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 200, 0));
            calendar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 240, 200, 0));
            calendar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 440, 200, 0));
        }
        // The calendar is laid out at 480 wide before the day's number is looked up and clicked.
        // AT_MOST lets it take its own height.
        calendar.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        calendar.layout(0, 0, 480, calendar.getMeasuredHeight());
        AppRun.withText(calendar, String.valueOf(day.get(Calendar.DAY_OF_MONTH))).performClick();
    }

    @Test
    public void todaysHistoryShowsTheTrackAndAsksForTheStepLog() throws Exception {
        HomeActivity home = homeWithATrack("13800000022");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The step log is dated today, so the list of logged days must come to include today.
        AppRun.server().addRecord("step_log", lily, fields("date", today, "step", "3200", "dist", "2.1", "cal", "95"));

        Activity screen = history(home);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // History points may show as markers or as a line, so both are collected.
        List<LatLng> shown = markers(map((FragmentActivity) screen));
        shown.addAll(line(map((FragmentActivity) screen)));
        assertTrue(shown.toString(), shown.contains(new LatLng(39.90, 116.39)));
        assertTrue(shown.toString(), shown.contains(new LatLng(39.92, 116.41)));

        // today's points ask the server for the days with a step log
        AppRun.follow(screen, 1000);
        // The step-log days are kept for Lily's watch id.
        assertNotNull(SplashRecordStore.loadRecord(null, lily));
        assertTrue(SplashRecordStore.loadRecord(null, lily).logDate.contains(today));
    }

    @Test
    public void thePastDaysHistoryComesFromTheServer() throws Exception {
        String qid = AppRun.savedLogin("13800000025", "secret");
        lily = AppRun.server().addWatch(qid, fields("name", "Lily"));
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 24 * 3600000L));
        AppRun.server().addTrackPoint(lily, 39.80, 116.30, fields("time", yesterday + " 10:00:00", "addr", "Park Road 1", "poi", "Zoo"));
        AppRun.server().addTrackPoint(lily, 39.81, 116.31, fields("time", yesterday + " 11:00:00", "addr", "Park Road 9", "poi", "Museum"));
        AppRun.server().addTrackPoint(lily, 39.82, 116.32, fields("time", yesterday + " 12:00:00", "addr", "North Road 5", "poi", "Library"));
        // Today's point must not show when yesterday is picked; lily is set above, so point() can
        // use it.
        point(39.92, 116.41, 1);
        HomeActivity home = (HomeActivity) AppRun.follow(AppRun.launch(null), 2000);

        Activity screen = history(home);
        pickDay((HistoryTrackActivity) screen, System.currentTimeMillis() - 24 * 3600000L);
        AppRun.follow(screen, 3000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        List<LatLng> shown = markers(map((FragmentActivity) screen));
        shown.addAll(line(map((FragmentActivity) screen)));
        assertTrue(shown.toString(), shown.contains(new LatLng(39.80, 116.30)));
        assertTrue(shown.toString(), shown.contains(new LatLng(39.82, 116.32)));
        // The picked day shows only its own points.
        assertTrue(shown.toString(), !shown.contains(new LatLng(39.92, 116.41)));
        assertTrue(AppRun.texts(screen).toString(), AppRun.texts(screen).contains("North Road 5"));
    }

    @Test
    public void aDayWithoutPointsSaysSo() throws Exception {
        HomeActivity home = homeWithATrack("13800000031");
        Activity screen = history(home);
        // Two days back has no points: homeWithATrack adds points only minutes ago.
        pickDay((HistoryTrackActivity) screen, System.currentTimeMillis() - 2 * 24 * 3600000L);
        AppRun.follow(screen, 3000);
        assertTrue(markers(map((FragmentActivity) screen)).toString(), markers(map((FragmentActivity) screen)).isEmpty());
        assertTrue(AppRun.texts(screen).toString(), AppRun.texts(screen).contains(screen.getString(R.string.history_track_data_is_empty)));
    }

    @Test
    public void aCorrectedPointGoesToTheServerAndMovesOnTheMap() throws Exception {
        HomeActivity home = homeWithATrack("13800000023");
        // The tap goes on the newest point, the one 1 minute ago.
        tap(home, new LatLng(39.92, 116.41));
        AppRun.follow(home, 500);
        View label = home.getSupportFragmentManager().findFragmentById(R.id.correct_location_fragment)
                .getView().findViewById(R.id.text);
        assertEquals(View.VISIBLE, label.getVisibility());
        label.performClick();
        Activity screen = AppRun.follow(home, 2000);
        assertTrue(AppRun.chain.toString(), screen instanceof CorrectLocationActivity);
        // "Street 1" is that newest point's address, so the correction screen opened for it.
        assertTrue(AppRun.texts(screen).toString(), AppRun.texts(screen).contains("Street 1"));

        // The new place is 0.005 degrees off the old one, more than the 0.001 tolerance used
        // below.
        LatLng corrected = new LatLng(39.925, 116.415);
        tap((FragmentActivity) screen, corrected);
        AppRun.follow(screen, 500);
        AppRun.tap(screen, screen.getString(R.string.ok));
        AppRun.follow(screen, 2000);
        assertTrue(screen.isFinishing());
        List<Map<String, String>> sent = AppRun.server().records("assist", lily);
        assertEquals(sent.toString(), 1, sent.size());
        assertEquals(corrected.latitude, Double.parseDouble(sent.get(0).get("lat")), 0.001);
        assertEquals(corrected.longitude, Double.parseDouble(sent.get(0).get("lng")), 0.001);
        // back on the map, the point stands where it was put
        AppRun.follow(home, 1500);
        boolean moved = false;
        // Any marker within 0.001 degrees in both coordinates counts as the moved point.
        for (LatLng p : markers(map(home))) {
            moved |= Math.abs(p.latitude - corrected.latitude) < 0.001 && Math.abs(p.longitude - corrected.longitude) < 0.001;
        }
        assertTrue(markers(map(home)).toString(), moved);
    }

    @Test
    public void theCallButtonAsksTheWatchAndItsAnswerDialsIt() throws Exception {
        String qid = AppRun.savedLogin("13800000033", "secret");
        // Type 31 has a map on the second tab; "pn" is the number the phone must dial.
        lily = AppRun.server().addWatch(qid, fields("name", "Lily", "device_type", 31, "pn", "13911112222"));
        point(39.92, 116.41, 1);
        HomeActivity home = (HomeActivity) AppRun.follow(AppRun.launch(null), 1500);
        AppRun.runStartedPushService();
        // a type-3 watch has its map on the second tab
        home.findViewById(R.id.tab_history).performClick();
        AppRun.follow(home, 1000);
        View call = home.findViewById(R.id.trackview).findViewById(R.id.item_call);
        call.performClick();
        AppRun.follow(home, 1000);
        List<Map<String, String>> commands = AppRun.server().commands(lily);
        // The call button sends command/ring, and the button stays selected until the watch
        // answers.
        assertEquals("command/ring", commands.get(commands.size() - 1).get("path"));
        assertTrue(call.isSelected());

        // the watch is ready for the call: the phone dials it
        AppRun.server().watchMessage(lily, 33, fields("seq", commands.get(commands.size() - 1).get("cmd_seq"), "action", 1));
        // This waits up to 40 steps of 200 ms, 8 s, for the dial intent to leave the app.
        for (int i = 0; i < 40 && AppRun.outside.isEmpty(); i++) {
            AppRun.follow(home, 200);
        }
        assertEquals(AppRun.outside.toString(), "tel:13911112222", AppRun.outside.get(0).getDataString());
        // The answer also clears the button's selection.
        assertTrue(!call.isSelected());
    }

    /**
     * This polls the message table up to 40 times, 200 ms apart. It returns the first row with
     * this id, or fails after about 8 s.
     */
    private PushMessage stored(Activity screen, int id) throws Exception {
        MyDBHelper helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), MyDBHelper.class);
        for (int i = 0; i < 40; i++) {
            PushMessage row = helper.getPushMessageDao().queryBuilder().where().eq("id", id).queryForFirst();
            if (row != null) {
                return row;
            }
            AppRun.follow(screen, 200);
        }
        throw new AssertionError("message " + id + " not stored");
    }

    @Test
    public void theLocateCommandEndsWithTheWatchsNewPointOnTheMap() throws Exception {
        HomeActivity home = homeWithATrack("13800000032");
        AppRun.runStartedPushService();
        View locate = home.findViewById(R.id.trackview).findViewById(R.id.item_nowpos);
        TextView status = (TextView) home.findViewById(R.id.trackview).findViewById(R.id.status);
        locate.performClick();
        AppRun.follow(home, 1000);
        List<Map<String, String>> commands = AppRun.server().commands(lily);
        assertEquals("command/position", commands.get(commands.size() - 1).get("path"));
        assertTrue(locate.isSelected());
        assertEquals(home.getString(R.string.remotecontrol_location_new_start), status.getText().toString());

        // the watch reports where it is and answers the command (to the phone that sent it)
        point(39.97, 116.47, 0);
        // action_qid is this phone's qid; the coordinates match the point just added.
        AppRun.server().watchMessage(lily, 15, fields("seq", commands.get(commands.size() - 1).get("cmd_seq"),
                "action_qid", WatchApplication.getPreferences().getQid(), "lat", 39.97, "lng", 116.47, "addr", "Street 0"));
        // This waits until both the address text and the marker show, up to 50 steps of 200 ms.
        for (int i = 0; i < 50 && !(AppRun.texts(home).contains("Street 0") && markers(map(home)).contains(new LatLng(39.97, 116.47))); i++) {
            AppRun.follow(home, 200);
        }
        assertTrue(AppRun.texts(home).toString(), AppRun.texts(home).contains("Street 0"));
        assertTrue(markers(map(home)).toString(), markers(map(home)).contains(new LatLng(39.97, 116.47)));
        assertTrue(!locate.isSelected());
        // Once the watch answers, the status line is hidden.
        assertEquals(View.GONE, status.getVisibility());
    }

    @Test
    public void theRecordCommandEndsWithTheRecordingOnTheMapThatOpensInTheRemoteDetail() throws Exception {
        HomeActivity home = homeWithATrack("13800000026");
        AppRun.runStartedPushService();
        View record = home.findViewById(R.id.trackview).findViewById(R.id.item_recorder);
        record.performClick();
        AppRun.follow(home, 1000);
        assertTrue(record.isSelected());
        List<Map<String, String>> commands = AppRun.server().commands(lily);
        assertEquals("command/record", commands.get(commands.size() - 1).get("path"));
        String seq = commands.get(commands.size() - 1).get("cmd_seq");
        point(39.95, 116.45, 0);
        // The id returned is the stored message's id, which the detail intent passes as msg_id.
        int id = AppRun.server().watchMessage(lily, 16, fields("seq", seq, "action_qid", WatchApplication.getPreferences().getQid(),
                "lat", 39.95, "lng", 116.45, "rad", 50, "addr", "Swimming pool", "record_key", "rec1"));
        // This waits until the answer is stored before looking at the map.
        stored(home, id);
        // the recording stands at the child's newest point on the map
        View recording = home.findViewById(R.id.trackview).findViewById(R.id.record);
        for (int i = 0; i < 50 && (record.isSelected() || recording.getVisibility() != View.VISIBLE); i++) {
            AppRun.follow(home, 200);
        }
        assertTrue(!record.isSelected());
        assertEquals(View.VISIBLE, recording.getVisibility());

        // a notification's extras (nothing in the tree posts one for a record answer)
        Intent open = new Intent(home, ControlDetailActivity.class).putExtra("from", "notification")
                .putExtra("msg_id", String.valueOf(id)).putExtra("type", "16").putExtra("uid", lily);
        home.startActivity(open);
        Activity screen = AppRun.follow(home, 2000);
        assertTrue(AppRun.chain.toString(), screen instanceof ControlDetailActivity);
        assertTrue(AppRun.texts(screen).toString(), AppRun.texts(screen).contains("Swimming pool"));
        assertTrue(markers(map((FragmentActivity) screen)).toString(),
                markers(map((FragmentActivity) screen)).contains(new LatLng(39.95, 116.45)));
    }

    @Test
    public void anAlarmOfTheWatchOpensInTheMessageDetail() throws Exception {
        HomeActivity home = homeWithATrack("13800000027");
        AppRun.runStartedPushService();
        int id = AppRun.server().watchMessage(lily, 5, fields("lat", 39.96, "lng", 116.46, "rad", 80, "addr", "Railway station"));
        PushMessage row = stored(home, id);

        // as NewMessageBarFragment.openMessageDetail starts it
        home.startActivity(new Intent(home, MessageDetailActivity.class).putExtra("msg_id", row.getId())
                .putExtra("type", row.getType()).putExtra("uid", row.getUid()));
        Activity screen = AppRun.follow(home, 2000);
        assertTrue(AppRun.chain.toString(), screen instanceof MessageDetailActivity);
        assertTrue(AppRun.texts(screen).toString(), String.valueOf(AppRun.texts(screen)).contains("Railway station"));
        assertTrue(markers(map((FragmentActivity) screen)).toString(),
                markers(map((FragmentActivity) screen)).contains(new LatLng(39.96, 116.46)));
    }

    @Test
    public void aRecordAnswerWithoutAPlaceStillOpensItsRecording() throws Exception {
        HomeActivity home = homeWithATrack("13800000034");
        AppRun.runStartedPushService();
        // the watch answers a record command without a position
        int id = AppRun.server().watchMessage(lily, 16, fields("seq", "1", "action_qid", WatchApplication.getPreferences().getQid(),
                "lat", 0, "lng", 0, "addr", "Unknown place", "record_key", "rec2"));
        stored(home, id);

        // The message has lat 0 and lng 0, yet the detail screen must stay open and show the
        // recording.
        Intent open = new Intent(home, ControlDetailActivity.class).putExtra("from", "notification")
                .putExtra("msg_id", String.valueOf(id)).putExtra("type", "16").putExtra("uid", lily);
        home.startActivity(open);
        Activity screen = AppRun.follow(home, 2000);
        assertTrue(AppRun.chain.toString(), screen instanceof ControlDetailActivity);
        assertTrue(!screen.isFinishing());
        View recording = ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.record_fragment)
                .getView().findViewById(R.id.record);
        assertEquals(View.VISIBLE, recording.getVisibility());
        assertTrue(AppRun.texts(screen).toString(), AppRun.texts(screen).contains("Unknown place"));
    }

    @Test
    public void aMessageOfAnotherTypeOpensInTheMessageDetail() throws Exception {
        HomeActivity home = homeWithATrack("13800000035");
        AppRun.runStartedPushService();
        // Type 29 is not one of the types tested above; its coordinates must still show on the
        // detail map.
        int id = AppRun.server().watchMessage(lily, 29, fields("lat", 39.94, "lng", 116.44, "content", "Hello"));
        PushMessage row = stored(home, id);

        // as NewMessageBarFragment.openMessageDetail starts it
        home.startActivity(new Intent(home, MessageDetailActivity.class).putExtra("msg_id", row.getId())
                .putExtra("type", row.getType()).putExtra("uid", row.getUid()));
        Activity screen = AppRun.follow(home, 2000);
        assertTrue(AppRun.chain.toString(), screen instanceof MessageDetailActivity);
        assertTrue(!screen.isFinishing());
        assertTrue(markers(map((FragmentActivity) screen)).toString(),
                markers(map((FragmentActivity) screen)).contains(new LatLng(39.94, 116.44)));
    }

    @Test
    public void theNavigationPageStartsFromThePhonesPlace() throws Exception {
        HomeActivity home = homeWithATrack("13800000028");
        // Without the permission and an enabled network provider no fix would reach the page.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        // %s is where the phone's place goes; the assert below expects it as "39.5,116.5(".
        String url = "http://127.0.0.1/navi?start=%s&dest=39.92,116.41(Lily)";
        home.startActivity(new Intent(home, NaviWebActivity.class).putExtra("url", url));
        NaviWebActivity screen = (NaviWebActivity) AppRun.follow(home, 1000);
        WebView web = webView(screen.getWindow().getDecorView());
        // the map site's page has loaded (a WebView here loads nothing)
        screen.onPageFinished(web, shadowOf(web).getLastLoadedUrl(), 100);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.5);
        fix.setLongitude(116.5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        AppRun.follow(screen, 500);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("http://127.0.0.1/navi?start=39.5,116.5("));
    }

    @Test
    public void aChargeOfTheWatchShowsInTheMessageBarUntilTapped() throws Exception {
        HomeActivity home = homeWithATrack("13800000029");
        AppRun.runStartedPushService();
        // Times here are in seconds; the end is a year later, 365 × 24 × 3600 = 31536000 s.
        long now = System.currentTimeMillis() / 1000;
        int id = AppRun.server().watchMessage(lily, 21, fields("charge_time", String.valueOf(now),
                "end_time", String.valueOf(now + 365 * 24 * 3600L)));
        PushMessage row = stored(home, id);
        View bar = home.findViewById(R.id.messages_layout);
        TextView text = (TextView) home.findViewById(R.id.messages_info);
        for (int i = 0; i < 20 && bar.getVisibility() != View.VISIBLE; i++) {
            AppRun.follow(home, 200);
        }
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(row.getOther(), text.getText().toString());

        // a tap puts the shown message away (a charge notice is deleted)
        MyDBHelper helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), MyDBHelper.class);
        // The count is 1 before the tap and must be 0 after it.
        long before = helper.getPushMessageDao().queryBuilder().where().eq("id", id).countOf();
        text.performClick();
        AppRun.follow(home, 500);
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(before - 1, helper.getPushMessageDao().queryBuilder().where().eq("id", id).countOf());
    }

    /** The clickable view of a dialog that shows the text. */
    private static View byText(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void anUnansweredListenInOffersTheCallbackCommand() throws Exception {
        String qid = AppRun.savedLogin("13800000030", "secret");
        // a login keeps the account's phone (empty, as AccountStore saves it)
        WatchApplication.getPreferences().saveMyPhone("");
        lily = AppRun.server().addWatch(qid, fields("name", "Lily", "device_type", 31, "ver", "W362_GSM_6.1.31"));
        HomeActivity home = (HomeActivity) AppRun.follow(AppRun.launch(null), 1500);
        IMFragment chat = null;
        // This searches the first four tabs for the chat page. If none holds it, chat stays null
        // and the click below throws.
        for (int i = 0; i < 4 && chat == null; i++) {
            home.selectTabPage(i, false);
            AppRun.follow(home, 300);
            if (home.getCurrentFragment() instanceof IMFragment) {
                chat = (IMFragment) home.getCurrentFragment();
            }
        }
        chat.getView().findViewById(R.id.item_monitor).performClick();
        // the first time, a note on the watch's contacts; going on sends the listen-in
        Dialog note = ShadowDialog.getLatestDialog();
        // The watch-contact note shows only the first time; its button sends the listen-in.
        byText(note.getWindow().getDecorView(), home.getString(R.string.watch_contact_dialog_button)).performClick();
        AppRun.follow(home, 1000);
        assertTrue(commandPaths().toString(), commandPaths().contains("command/ring"));

        // the watch does not answer within a minute
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        AppRun.follow(home, 500);
        Dialog offer = ShadowDialog.getLatestDialog();
        // The callback offer must be a new dialog, not the note, and still be showing.
        assertTrue(offer != note && offer.isShowing());
        ((TextView) offer.findViewById(R.id.phone_number)).setText("13912345678");
        byText(offer.getWindow().getDecorView(), home.getString(R.string.remotecontrol_call_monitor_callback)).performClick();
        AppRun.follow(home, 1000);
        List<Map<String, String>> commands = AppRun.server().commands(lily);
        Map<String, String> last = commands.get(commands.size() - 1);
        assertEquals("command/callback", last.get("path"));
        // The callback carries the number typed into the offer.
        assertEquals("13912345678", last.get("phone_number"));
    }

    /**
     * This returns the first WebView found depth-first, or null.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
