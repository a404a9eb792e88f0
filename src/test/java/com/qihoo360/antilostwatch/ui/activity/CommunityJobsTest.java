package com.qihoo360.antilostwatch.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.qihoo360.antilostwatch.AppRun.withText;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapProvince;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.qihoo360.antilostwatch.AppRun;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.service.OfflineMapService;
import com.qihoo360.antilostwatch.ui.activity.shortcut.ShortTransitActivity;

import com.qihoo360.antilostwatch.ui.activity.find.TabH5FindFragment;
import com.qihoo360.antilostwatch.ui.view.TitleBarView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import localserver.LocalServer;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * The jobs of the community, kid search, share, offline map and shortcut screens, from the app's
 * start against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {
    private LocalServer server;
    private String qid;

    /**
     * Every test starts from AppRun.fresh(), and the server handle is taken after that reset, so
     * each test reads only the records it made itself.
     */
    @Before
    public void freshStart() throws Exception {
        AppRun.fresh();
        server = AppRun.server();
    }

    /** A saved login with watches of these names; home opened from the app's start. */
    private Activity home(String phone, String... names) throws Exception {
        // qid is kept in a field because kid search notices are filed under it (see the searchkid
        // reads), while topics and shares are filed under the watch's device id.
        qid = AppRun.savedLogin(phone, "secret1");
        for (String name : names) {
            Map<String, Object> watch = new HashMap<String, Object>();
            watch.put("name", name);
            server.addWatch(qid, watch);
        }
        Activity home = AppRun.launch(null);
        // The chain of followed screens is the failure message, so a launch that stops short of
        // home shows where it went.
        assertEquals(AppRun.chain.toString(), "HomeActivity", home.getClass().getSimpleName());
        return home;
    }

    /** Home, the settings tab, its settings entry. */
    private Activity openSettings(String phone, String... names) throws Exception {
        Activity home = home(phone, names);
        home.findViewById(R.id.tab_setting).performClick();
        // Lets the tab switch run its posted work before the settings entry is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        home.findViewById(R.id.layout_settings).performClick();
        Activity settings = AppRun.follow(home, 1000);
        assertEquals("SystemSettingActivity", settings.getClass().getSimpleName());
        return settings;
    }

    // ------------------------------------------------------------------ community

    /** Home, the Find tab: the community page in the web view. */
    private WebView findTab(HomeActivity home) throws Exception {
        home.selectTabPage(2, false);
        AppRun.follow(home, 300);
        Fragment find = home.getCurrentFragment();
        assertTrue(String.valueOf(find), find instanceof TabH5FindFragment);
        WebView web = (WebView) find.getView().findViewById(R.id.web_view);
        String token = WatchApplication.getPreferences().getToken();
        // Only the end of the address is checked: the path and the saved token, not the host.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("/topic?token=" + token));
        return web;
    }

    /** What the page's script does: it navigates to an AntiLostWatch:// address. */
    private static void bridge(WebView web, String url) {
        // Calls the web view's client directly, as the page's navigation would. The returned flag
        // is ignored, so the test sees only what the app does with the address.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    /** A person taps the field before typing: it takes the focus (Robolectric keeps it per activity). */
    private static void focus(Activity screen, int id) {
        View field = screen.findViewById(id);
        field.requestFocus();
        shadowOf(screen).setCurrentFocus(field);
    }

    /** A picture on the phone, picked in the gallery the screen opened for its result. */
    private static void pickPicture(Activity screen, String name) throws Exception {
        // Row 0 of the picker dialog has to be the gallery choice, as the assertion that follows
        // requires.
        ListView choices = (ListView) firstOf(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        choices.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The same start is also queued on the application. Draining it there means a later read
        // of the application's queue does not return the gallery intent.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        File file = new File(screen.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The result is paired with the request the screen made, so it reaches that screen's
        // result handling.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        AppRun.follow(screen, 1500);
    }

    @Test
    public void aTopicIsPostedWithAPictureAndRepliedTo() throws Exception {
        HomeActivity home = (HomeActivity) home("13800001703", "Lily");
        String deviceId = WatchApplication.getCurrentUser().getId();
        WebView web = findTab(home);
        bridge(web, "AntiLostWatch://submit_topic?group_id=7");
        Activity send = AppRun.follow(home, 1000);
        assertEquals("BbsSendActivity", send.getClass().getSimpleName());
        GridView pictures = (GridView) send.findViewById(R.id.img_gridview);
        // Cell 0 is the empty slot. Tapping it opens the picture picker.
        pictures.performItemClick(null, 0, 0);
        pickPicture(send, "bbs.png");
        // a topic needs a title and some text
        send.findViewById(R.id.button_send).performClick();
        assertEquals(send.getString(R.string.bbs_send_input_is_null), ShadowToast.getTextOfLatestToast());
        ((TextView) send.findViewById(R.id.title)).setText("Lost glove");
        focus(send, R.id.content);
        ((TextView) send.findViewById(R.id.content)).setText("Found near the school gate");
        send.findViewById(R.id.button_send).performClick();
        AppRun.follow(send, 1500);
        assertTrue(send.isFinishing());
        // Index 0 is this topic, because the test starts fresh and posts only one.
        Map<String, String> topic = server.records("topic", deviceId).get(0);
        assertEquals("7", topic.get("group_id"));
        assertEquals("Lost glove", topic.get("title"));
        assertEquals("Found near the school gate", topic.get("content"));
        // image_url holds a JSON array as text. The uploaded picture must be served under the
        // server's /files/ path.
        String picture = new JSONArray(topic.get("image_url")).getString(0);
        assertTrue(picture, picture.startsWith(server.url() + "/files/"));

        // The reply address carries the new topic's id and the name that the reply screen puts in
        // its hint.
        bridge(web, "AntiLostWatch://reply_topic?topic_id=" + topic.get("id") + "&reply_name=Ann");
        Activity reply = AppRun.follow(home, 1000);
        assertEquals("BbsReplyActivity", reply.getClass().getSimpleName());
        assertEquals(reply.getString(R.string.bbs_reply_to, "Ann"), ((TextView) reply.findViewById(R.id.content)).getHint().toString());
        focus(reply, R.id.content);
        ((TextView) reply.findViewById(R.id.content)).setText("It is my son's");
        reply.findViewById(R.id.button_send).performClick();
        AppRun.follow(reply, 1500);
        assertTrue(reply.isFinishing());
        // Replies are filed under the topic's id, not under the device id.
        Map<String, String> answer = server.records("topic_reply", topic.get("id")).get(0);
        assertEquals("It is my son's", answer.get("content"));
    }

    @Test
    public void myCommunityPageListsMyTopicsAndTakesANewNickname() throws Exception {
        HomeActivity home = (HomeActivity) home("13800001707", "Lily");
        String deviceId = WatchApplication.getCurrentUser().getId();
        Map<String, Object> posted = new HashMap<String, Object>();
        posted.put("group_id", "7");
        posted.put("title", "Lost glove");
        // The topic exists on the server before the page opens, so my community page has a row to
        // list.
        server.addRecord("topic", deviceId, posted);
        WebView web = findTab(home);
        bridge(web, "AntiLostWatch://submit_topic?group_id=7");
        Activity send = AppRun.follow(home, 1500);
        // the first visit offers to set up my community page
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), send.getString(R.string.bbs_my_edit_info_button)).performClick();
        Activity mine = AppRun.follow(send, 1500);
        assertEquals("BbsMyInfoActivity", mine.getClass().getSimpleName());
        assertTrue(AppRun.texts(mine).toString(), AppRun.texts(mine).contains("Lost glove"));

        mine.findViewById(R.id.nick_name).performClick();
        Dialog nick = ShadowDialog.getLatestDialog();
        ((TextView) nick.findViewById(R.id.edittext)).setText("Lily's mum");
        withText(nick.getWindow().getDecorView(), mine.getString(R.string.ok)).performClick();
        AppRun.follow(mine, 1500);
        assertEquals("Lily's mum", ((TextView) mine.findViewById(R.id.nick_name)).getText().toString());

        // a head image from the gallery, cropped, uploaded, and the page loaded again with it
        mine.findViewById(R.id.head_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pick_photo).performClick();
        Activity image = AppRun.follow(mine, 1000);
        assertEquals(AppRun.chain.toString(), "ImageViewActivity", image.getClass().getSimpleName());
        java.io.File picture = new java.io.File(image.getCacheDir(), "me.png");
        java.io.FileOutputStream out = new java.io.FileOutputStream(picture);
        android.graphics.Bitmap.createBitmap(240, 200, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The last intent sent outside the app is the gallery request, and it is answered with the
        // 240x200 picture.
        shadowOf(image).receiveResult(AppRun.outside.get(AppRun.outside.size() - 1), Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(picture)));
        Activity crop = AppRun.follow(image, 1500);
        crop.findViewById(R.id.crop_ok).performClick();
        // Results are passed back by hand, crop to image first and then image to my page. Each
        // screen sets its own result only after it has received the one before.
        shadowOf(image).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        shadowOf(mine).receiveResult(image.getIntent(), shadowOf(image).getResultCode(), shadowOf(image).getResultIntent());
        AppRun.follow(mine, 2000);
        // headUrl is read through reflection from a private field by name, so renaming the field
        // breaks this test.
        java.lang.reflect.Field head = mine.getClass().getDeclaredField("headUrl");
        head.setAccessible(true);
        String url = (String) head.get(mine);
        assertTrue(String.valueOf(url), url != null && url.startsWith(server.url() + "/files/"));

        View row = withText(mine.getWindow().getDecorView(), "Lost glove");
        // Walks up from the text to the nearest ancestor with a click listener, which is the row.
        // If none has one, the cast of the root's parent fails.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Activity page = AppRun.follow(mine, 1000);
        assertEquals("MyH5WebActivity", page.getClass().getSimpleName());
    }

    // ------------------------------------------------------------------ kid search

    /** The last view on the right of the screen's title bar (its action button). */
    private static View titleAction(Activity screen) {
        TitleBarView bar = (TitleBarView) firstOf(screen.getWindow().getDecorView(), TitleBarView.class);
        // getChildAt returns null when the right layout is empty, and the click then fails.
        return bar.getRightLayout().getChildAt(bar.getRightLayout().getChildCount() - 1);
    }

    @Test
    // real graphics: the picked picture is decoded as on a phone, or the notice is refused
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aMissingChildNoticeIsPostedWithAPlaceAndMarkedFound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the map service knows one place near the phone
        GeocodeSearch.resolver = new GeocodeSearch.Resolver() {
            public RegeocodeAddress resolve(RegeocodeQuery query) {
                RegeocodeAddress address = new RegeocodeAddress();
                address.setProvince("Hebei");
                address.setCity("Shijiazhuang");
                List<PoiItem> pois = new ArrayList<PoiItem>();
                pois.add(new PoiItem("B1", query.getPoint(), "People's Park", ""));
                address.setPois(pois);
                return address;
            }
        };
        try {
            // Location is granted and the SIM marked ready before home opens, so the place screen
            // can ask for the phone's position.
            shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    android.Manifest.permission.ACCESS_FINE_LOCATION);
            shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                    .setSimState(TelephonyManager.SIM_STATE_READY);
            HomeActivity home = (HomeActivity) home("13800001705", "Lily");
            home.findViewById(R.id.tab_setting).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            home.findViewById(R.id.layout_kid_search).performClick();
            Activity search = AppRun.follow(home, 1000);
            assertEquals("KidSearchWebActivity", search.getClass().getSimpleName());
            WebView web = (WebView) search.findViewById(R.id.web_view);
            bridge(web, "AntiLostWatch://publish_lost");
            Activity issue = AppRun.follow(search, 1000);
            assertEquals("KidSearchIssueActivity", issue.getClass().getSimpleName());

            ((GridView) issue.findViewById(R.id.kid_ph_gridview)).performItemClick(null, 0, 0);
            pickPicture(issue, "kid.png");
            // a second photo from the camera, the screen recreated while the camera app is in front
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            ((GridView) issue.findViewById(R.id.kid_ph_gridview)).performItemClick(null, 1, 1);
            // tapped as by a recent target: Android 15 scans a target-19 app's file:// camera output
            // into the media store, which Robolectric lacks
            int target = app.getApplicationInfo().targetSdkVersion;
            app.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.R;
            ((ListView) firstOf(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class)).performItemClick(null, 1, 1);
            // Restored right after the tap, so the rest runs under the app's own target.
            app.getApplicationInfo().targetSdkVersion = target;
            // Recreating the screen while the camera is out checks that the new instance, taken
            // from the top of the activity stack, still knows where the photo goes.
            issue.recreate();
            AppRun.follow(issue, 500);
            assertTrue(issue.isDestroyed());
            issue = (Activity) WatchApplication.getActivityStack().getLast();
            Intent camera = AppRun.outside.get(AppRun.outside.size() - 1);
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            // The photo is written at the path the screen put in EXTRA_OUTPUT. The result carries
            // no data because the camera answers through that file.
            FileOutputStream shot = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, shot);
            shot.close();
            shadowOf(issue).receiveResult(camera, Activity.RESULT_OK, null);
            AppRun.follow(issue, 1500);
            ((TextView) issue.findViewById(R.id.kid_name)).setText("Xiaoming");
            ((TextView) issue.findViewById(R.id.kid_age)).setText("6");
            ((TextView) issue.findViewById(R.id.kid_miss_time)).setText("2026-12-12 09:00");
            ((TextView) issue.findViewById(R.id.kid_parent_tel)).setText("13800001705");
            ((TextView) issue.findViewById(R.id.kid_parent_summary)).setText("Red coat");
            // without a place the notice is refused
            issue.findViewById(R.id.open_insurance_btn).performClick();
            assertEquals(issue.getString(R.string.kid_issue_error_loc), ShadowToast.getTextOfLatestToast());

            // the place: the phone's position, then the nearby place the map service names
            issue.findViewById(R.id.kid_miss_loc).performClick();
            Activity place = AppRun.follow(issue, 1500);
            assertEquals("KidMissAddrActivity", place.getClass().getSimpleName());
            Location fix = new Location(LocationManager.NETWORK_PROVIDER);
            // 38.04, 114.51 is what the resolver receives and what the notice's lat must echo
            // within 1e-6.
            fix.setLatitude(38.04);
            fix.setLongitude(114.51);
            fix.setTime(System.currentTimeMillis());
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
            AppRun.follow(place, 1500);
            assertTrue(AppRun.texts(place).toString(), AppRun.texts(place).contains("People's Park"));
            titleAction(place).performClick();
            assertTrue(place.isFinishing());
            // The place screen's result is handed to the issue screen with the request it started.
            shadowOf(issue).receiveResult(shadowOf(issue).getNextStartedActivityForResult().intent,
                    shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());
            // Province, city and place name are joined with no separator: "Hebei" + "Shijiazhuang"
            // + "People's Park".
            assertEquals("HebeiShijiazhuangPeople's Park", ((TextView) issue.findViewById(R.id.kid_miss_loc)).getText().toString());

            issue.findViewById(R.id.open_insurance_btn).performClick();
            AppRun.follow(issue, 1500);
            Map<String, String> notice = server.records("searchkid", qid).get(0);
            assertEquals("Xiaoming", notice.get("name"));
            assertEquals(38.04, Double.parseDouble(notice.get("lat")), 1e-6);
            assertEquals("HebeiShijiazhuangPeople's Park", notice.get("lost_addr"));
            assertTrue(notice.get("photos"), new JSONArray(notice.get("photos")).getString(0).startsWith(server.url() + "/files/"));
            // Two photos: the gallery one and the camera one.
            assertEquals(notice.get("photos"), 2, new JSONArray(notice.get("photos")).length());
            assertTrue(notice.get("photos"), new JSONArray(notice.get("photos")).getString(1).startsWith(server.url() + "/files/"));
            withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), issue.getString(R.string.ok)).performClick();
            AppRun.follow(issue, 500);
            assertTrue(issue.isFinishing());

            // my notices: the one posted, marked found
            titleAction(search).performClick();
            Activity mine = AppRun.follow(search, 2000);
            assertEquals("KidMYIssueListActivity", mine.getClass().getSimpleName());
            ListView list = (ListView) firstOf(mine.findViewById(R.id.item_list), ListView.class);
            // Measured and laid out by hand at 480x800, so the list creates the row views that
            // texts() and tap() search.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            // a new notice is still searching for the child
            assertTrue(AppRun.texts(mine).toString(), AppRun.texts(mine).contains(mine.getString(R.string.kid_search_status, "Searching")));
            AppRun.tap(mine, mine.getString(R.string.kid_ok_found_text));
            withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), mine.getString(R.string.ok)).performClick();
            AppRun.follow(mine, 1500);
            assertEquals(mine.getString(R.string.kid_search_modify_success), ShadowToast.getTextOfLatestToast());
            // Status "2" is what the server holds after the notice is marked found.
            assertEquals("2", server.records("searchkid", qid).get(0).get("status"));
        } finally {
            GeocodeSearch.resolver = null;
        }
    }

    // ------------------------------------------------------------------ share

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void aPageSharedFromTheCommunityReachesWeChatOrQqAsTheStandInsAnswer() throws Exception {
        HomeActivity home = (HomeActivity) home("13800001704", "Lily");
        String deviceId = WatchApplication.getCurrentUser().getId();
        WebView web = findTab(home);
        String page = "AntiLostWatch://share?url=" + Uri.encode("http://bbs.kids.watchvendor.example/topic/5")
                + "&title=" + Uri.encode("Lost glove") + "&text=" + Uri.encode("Please help");
        // an address outside the trusted sites is only loaded, not shared
        bridge(web, "AntiLostWatch://share?url=" + Uri.encode("http://elsewhere.example/topic/5"));
        assertEquals("HomeActivity", AppRun.follow(home, 300).getClass().getSimpleName());

        bridge(web, page);
        Activity list = AppRun.follow(home, 500);
        assertEquals("ShareListActivity", list.getClass().getSimpleName());
        // each target's word stands whole on one line in the dialog's own window
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(1, ((TextView) dialog.findViewById(R.id.share_weixin_friends)).getLineCount());
        AppRun.tap(dialog, list.getString(R.string.share_target_weixin));
        Activity wechat = AppRun.follow(list, 1000);
        assertEquals("ShareWeixinIntentActivity", wechat.getClass().getSimpleName());
        // the WeChat stand-in: not installed on this phone
        assertEquals(wechat.getString(R.string.weixin_not_installed), ShadowToast.getTextOfLatestToast());
        assertTrue(wechat.isFinishing());
        // each share is reported for the watch's points
        assertEquals(1, server.records("share", deviceId).size());

        bridge(web, page);
        list = AppRun.follow(home, 500);
        AppRun.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), list.getString(R.string.share_target_qq));
        Activity qq = AppRun.follow(list, 1000);
        assertEquals("ShareQQActivity", qq.getClass().getSimpleName());
        // the QQ stand-in: no QQ app to log in with
        assertEquals(qq.getString(R.string.auth_failed_QQ), ShadowToast.getTextOfLatestToast());
        assertTrue(qq.isFinishing());
        // The second share raises the count to 2.
        assertEquals(2, server.records("share", deviceId).size());
    }

    // ------------------------------------------------------------------ offline maps

    private ServiceController<OfflineMapService> mapService;

    /** Hands the services the app started to OfflineMapService (one instance, as in a process). */
    private void runStartedServices(Activity screen) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            // One service is built from the first intent, and every later intent goes to it, as a
            // process keeps one instance.
            if (mapService == null) {
                mapService = Robolectric.buildService(OfflineMapService.class, next).create();
            }
            // Every command gets flags 0 and start id 1.
            mapService.withIntent(next).startCommand(0, 1);
        }
        // Gives the screen time to take the service's replies.
        AppRun.follow(screen, 300);
    }

    @Test
    public void aCityIsQueuedPausedRemovedAndDownloaded() throws Exception {
        OfflineMapProvince province = new OfflineMapProvince("Hebei", "13");
        // 50 MiB is 52,428,800 bytes.
        province.getCityList().add(new OfflineMapCity("Shijiazhuang", "0311", 50L * 1024 * 1024));
        // The static list is cleared so only this province is offered. It is not restored
        // afterwards.
        OfflineMapManager.AVAILABLE_PROVINCES.clear();
        OfflineMapManager.AVAILABLE_PROVINCES.add(province);

        Activity settings = openSettings("13800001701", "Lily");
        settings.findViewById(R.id.layout_offline_map).performClick();
        Activity maps = AppRun.follow(settings, 1500);
        assertEquals("OfflineMapActivity", maps.getClass().getSimpleName());
        OfflineMapActivity offline = (OfflineMapActivity) maps;
        runStartedServices(maps);
        assertEquals(1, offline.onlineCities.size());

        // without storage nothing is queued
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        offline.cityList.performItemClick(null, 0, 0);
        assertEquals(maps.getString(R.string.update_content_error_sdcard_error), ShadowToast.getTextOfLatestToast());
        assertTrue(WatchApplication.getSharedList().isEmpty());
        // Nothing queued also means no service start was requested.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() == null);

        // a single-city province is a row of its own: a tap queues the city
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 100000 free and available blocks give room for the 50 MiB city.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        offline.cityList.performItemClick(null, 0, 0);
        runStartedServices(maps);
        OfflineCityItem city = (OfflineCityItem) offline.cityMap.get("Shijiazhuang");
        assertEquals(-1, city.c);
        assertTrue(offline.localCities.contains(city));
        assertEquals(1, WatchApplication.getSharedList().size());

        // the long-press menu of a downloading city: stop
        ListView downloads = (ListView) maps.findViewById(R.id.download_list);
        longPressFirst(downloads);
        clickInDialog(R.id.view_stop);
        runStartedServices(maps);
        // Gives the pause 600 ms to reach the manager's state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(-2, city.c);
        assertEquals(OfflineMapManager.STATE_PAUSE, stateOf("Shijiazhuang"));

        // then delete
        longPressFirst(downloads);
        clickInDialog(R.id.view_delete);
        runStartedServices(maps);
        assertEquals(1, city.c);
        assertFalse(offline.localCities.contains(city));
        assertTrue(WatchApplication.getSharedList().isEmpty());
        assertEquals(maps.getString(R.string.offline_map_city_delete_success), ShadowToast.getTextOfLatestToast());

        // queued again it downloads: its progress rises, then it is listed as downloaded
        offline.cityList.performItemClick(null, 0, 0);
        runStartedServices(maps);
        // The timing is fixed: the text reads 30 after 3 s, and the city is downloaded after 10 s
        // in all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(maps.getString(R.string.offline_map_city_info_downloading, 30), city.d);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(3, city.c);
        assertEquals(maps.getString(R.string.offline_map_city_info_downloaded), city.d);
        assertTrue(offline.localCities.contains(city));
        assertTrue(WatchApplication.getSharedList().isEmpty());
    }

    private static int stateOf(String name) {
        // A manager with null arguments is used only to read the downloading list. A city not on
        // it counts as STATE_NONE.
        for (OfflineMapCity c : new OfflineMapManager(null, null).getDownloadingCityList()) {
            if (c.getCity().equals(name)) {
                return c.getState();
            }
        }
        return OfflineMapManager.STATE_NONE;
    }

    private static void longPressFirst(ListView list) {
        // Rows exist only after layout, so row 0 is asserted before the listener is called
        // directly with position 0 and id 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(0);
        assertNotNull(row);
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
    }

    private static void clickInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
    }

    // ------------------------------------------------------------------ shortcuts

    @Test
    public void aShortcutForAWatchOpensThatWatch() throws Exception {
        Activity settings = openSettings("13800001702", "Lily", "Tom");
        settings.findViewById(R.id.layout_create_shortcut).performClick();
        Activity chooser = AppRun.follow(settings, 1000);
        assertEquals("ShortCutActivity", chooser.getClass().getSimpleName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View tomRow = withText(dialog.getWindow().getDecorView(), "Tom");
        ((View) tomRow.getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = null;
        // If several install broadcasts were sent, the last one is kept.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                install = sent;
            }
        }
        assertNotNull(install);
        assertEquals("Tom", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertTrue(chooser.isFinishing());

        Intent shortcut = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        // Tom is not current before the shortcut runs, so the switch that follows is the
        // shortcut's doing.
        assertFalse("Tom".equals(WatchApplication.getCurrentUser().getNameMemo()));
        // Cleared so the chain shows only the screens reached from the shortcut.
        AppRun.chain.clear();
        Robolectric.buildActivity(ShortTransitActivity.class, shortcut).setup();
        assertEquals("Tom", WatchApplication.getCurrentUser().getNameMemo());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NoDisplayActivity.class.getName(), next.getComponent().getClassName());
        // the app, started afresh, opens on that watch
        AppRun.fresh();
        AppRun.launch(null);
        assertEquals("Tom", WatchApplication.getCurrentUser().getNameMemo());
    }

    /**
     * Depth-first and pre-order, it returns the first view of the type, or null when none is
     * found. Callers cast and use the result, so null fails there.
     */
    private static View firstOf(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = firstOf(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

}
