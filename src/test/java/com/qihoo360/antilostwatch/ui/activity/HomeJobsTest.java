package com.qihoo360.antilostwatch.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.qihoo360.antilostwatch.AppRun;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.MyDBHelper;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.ui.activity.find.TabH5FindFragment;
import com.qihoo360.antilostwatch.ui.activity.history.events.IMFragment;
import com.qihoo360.antilostwatch.ui.activity.tabs.TabSettingFragment;
import com.qihoo360.antilostwatch.ui.view.TrackView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Home after a saved login: the watch list, the four tabs, the child on the map, the locate command. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * Ids of the watches made in each test; the tests compare them with the local users and the
     * map.
     */
    private String lily;
    private String tom;

    @Before
    public void freshStart() throws Exception {
        AppRun.fresh();
    }

    /** A saved login with two watches; Lily's watch reported three positions. */
    private HomeActivity homeWithTwoWatches(String phone) throws Exception {
        String qid = AppRun.savedLogin(phone, "secret");
        LocalServer server = AppRun.server();
        lily = server.addWatch(qid, fields("Lily"));
        tom = server.addWatch(qid, fields("Tom"));
        // The last point added, 39.92/116.41, is the one the map must mark.
        server.addTrackPoint(lily, 39.90, 116.39, null);
        server.addTrackPoint(lily, 39.91, 116.40, null);
        server.addTrackPoint(lily, 39.92, 116.41, null);
        Activity screen = AppRun.launch(null);
        assertEquals(AppRun.chain.toString(), "HomeActivity", screen.getClass().getSimpleName());
        screen = AppRun.follow(screen, 2000);
        // the map shows the newest point after its camera move (500 ms) and a 700 ms delay
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return (HomeActivity) screen;
    }

    private static Map<String, Object> fields(String name) {
        Map<String, Object> watch = new HashMap<String, Object>();
        watch.put("name", name);
        return watch;
    }

    @Test
    public void theWatchListSyncsAndTheTabsSwitch() throws Exception {
        HomeActivity home = homeWithTwoWatches("13800000011");
        // Both watch ids must be in the local user table after home syncs the list.
        MyDBHelper helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), MyDBHelper.class);
        List<String> ids = new ArrayList<String>();
        for (User user : helper.getUserDao().queryForAll()) {
            ids.add(user.getId());
        }
        assertTrue(ids.toString(), ids.contains(lily) && ids.contains(tom));
        User current = WatchApplication.getCurrentUser();
        assertNotNull(current);
        assertTrue(AppRun.texts(home).toString(), AppRun.texts(home).contains(current.getNameMemo()));

        assertTrue(home.getCurrentFragment() instanceof HomePageFragment);
        Class<?>[] tabs = {HomePageFragment.class, IMFragment.class, TabH5FindFragment.class, TabSettingFragment.class};
        // Going from 3 down to 0 makes every step a change of tab, since home starts on its first
        // tab.
        for (int i = 3; i >= 0; i--) {
            home.selectTabPage(i, false);
            AppRun.follow(home, 300);
            Fragment shown = home.getCurrentFragment();
            // getPageIndex maps the tab number to the page order, which indexes the tabs array.
            assertTrue(i + ": " + shown, tabs[home.getPageIndex(i)].isInstance(shown));
            assertTrue(shown.isAdded());
        }
    }

    @Test
    public void theMapShowsTheChildsLastPositionAndTheLocateCommandReachesTheWatch() throws Exception {
        HomeActivity home = homeWithTwoWatches("13800000012");
        TrackView track = (TrackView) home.findViewById(R.id.trackview);
        SupportMapFragment mapFragment = (SupportMapFragment) home.getSupportFragmentManager().findFragmentById(R.id.map);
        AMap map = mapFragment.getMap();
        List<LatLng> points = new ArrayList<LatLng>();
        for (Marker marker : map.getMarkers()) {
            points.add(marker.getPosition());
        }
        assertTrue(points.toString(), points.contains(new LatLng(39.92, 116.41)));

        View locate = track.findViewById(R.id.item_nowpos);
        locate.performClick();
        AppRun.follow(home, 1000);
        List<String> paths = new ArrayList<String>();
        // Commands are read for the current watch, whichever of the two home chose.
        for (Map<String, String> command : AppRun.server().commands(WatchApplication.getCurrentUser().getId())) {
            paths.add(command.get("path"));
        }
        assertTrue(paths.toString(), paths.contains("command/position"));
    }

    @Test
    public void aTypeThreeWatchsMapTabShowsTheChildWhenSelected() throws Exception {
        String qid = AppRun.savedLogin("13800000015", "secret");
        Map<String, Object> watch = fields("Lily");
        // With device_type 31, home opens on the chat, and the map is reached by the second tab.
        watch.put("device_type", 31);
        lily = AppRun.server().addWatch(qid, watch);
        AppRun.server().addTrackPoint(lily, 39.92, 116.41, null);
        HomeActivity home = (HomeActivity) AppRun.follow(AppRun.launch(null), 2000);
        // the chat is in front; the map is the second tab
        assertTrue(String.valueOf(home.getCurrentFragment()), home.getCurrentFragment() instanceof IMFragment);
        home.findViewById(R.id.tab_history).performClick();
        AppRun.follow(home, 3000);
        assertTrue(String.valueOf(home.getCurrentFragment()), home.getCurrentFragment() instanceof HomePageFragment);
        List<LatLng> points = new ArrayList<LatLng>();
        for (Marker marker : ((SupportMapFragment) home.getSupportFragmentManager().findFragmentById(R.id.map)).getMap().getMarkers()) {
            points.add(marker.getPosition());
        }
        assertTrue(points.toString(), points.contains(new LatLng(39.92, 116.41)));
        // its tool bar works for the child: the call button is there
        assertEquals(View.VISIBLE, home.findViewById(R.id.trackview).findViewById(R.id.item_call).getVisibility());
    }

    @Test
    public void withoutAWatchHomeOpensAddWatch() throws Exception {
        AppRun.savedLogin("13800000013", "secret");
        Activity screen = AppRun.launch(null);
        // Home shows first, then forwards to adding a watch because the account has none.
        assertTrue(AppRun.chain.toString(), AppRun.chain.contains("HomeActivity"));
        assertEquals("AddWatchMainActivity", screen.getClass().getSimpleName());
    }

    @Test
    public void anInvalidTokenEndsOnTheLoginScreen() throws Exception {
        String qid = AppRun.savedLogin("13800000014", "secret");
        AppRun.server().addWatch(qid, fields("Lily"));
        // Replaces the token saved by the login, so home's first request uses the rejected one.
        WatchApplication.getPreferences().saveAppToken("expired-token");
        Activity screen = AppRun.launch(null);
        assertEquals("HomeActivity", screen.getClass().getSimpleName());
        // the token error's dialog; closing it logs out
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        // Dismissing the token error's dialog logs out; the login screen follows.
        dialog.dismiss();
        screen = AppRun.follow(screen, 1000);
        assertEquals(AppRun.chain.toString(), "LoginMainActivity", screen.getClass().getSimpleName());
    }
}
