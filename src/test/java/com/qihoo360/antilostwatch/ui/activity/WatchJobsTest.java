package com.qihoo360.antilostwatch.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.qihoo360.antilostwatch.AppRun.withText;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.CaptureActivity;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.qihoo360.antilostwatch.AppRun;
import com.qihoo360.antilostwatch.dao.MyDBHelper;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.SettingsStore;
import com.qihoo360.antilostwatch.service.PushService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The watch jobs from the app's start: add a watch by its code, approve a follow request, the
 * child's profile, watch info and SIM change, the QR card, unbind and unfollow.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchJobsTest {
    private LocalServer server;
    private String qid;
    private String lily;

    @Before
    public void freshStart() throws Exception {
        AppRun.fresh();
        server = AppRun.server();
    }

    @After
    public void stopPush() throws Exception {
        AppRun.stopPushService();
        // Every code screen the test opened still holds its fragment's waiting flag. Handing all
        // of them to AppRun.endCountdowns lets a countdown still waiting on one be ended. The
        // lookup assumes the fragment was added under its class name as its tag; if it is missing,
        // the cast result is null and this teardown throws.
        List<AtomicBoolean> stopFlags = new ArrayList<AtomicBoolean>();
        for (Activity screen : AppRun.opened) {
            if (screen instanceof AddWatchVerifyCodeActivity) {
                stopFlags.add(((AddWatchVerifyCodeFragment) ((AddWatchVerifyCodeActivity) screen).getSupportFragmentManager()
                        .findFragmentByTag(AddWatchVerifyCodeFragment.class.getName())).waitingFlag);
            }
        }
        // This runs after the push service is stopped, so the countdowns are ended last.
        AppRun.endCountdowns(stopFlags);
    }

    /** Clicks the view showing this text in the newest dialog. */
    private static void clickInDialog(String text) {
        // The button text doubles as the failure message, so a missing button names the text
        // sought.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        View button = withText(dialog.getWindow().getDecorView(), text);
        assertNotNull(text, button);
        button.performClick();
    }


    /**
     * This is a depth-first search that checks the root itself first and returns the first match
     * in child order. It returns null when no view in the tree has this type.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Settings tab -> watch info. */
    private Activity watchInfo(Activity home) throws Exception {
        home.findViewById(R.id.layout_watch_info).performClick();
        // Watch info opens as a new screen within 1.5 s.
        Activity info = AppRun.follow(home, 1500);
        assertEquals(AppRun.chain.toString(), "WatchInfoActivity", info.getClass().getSimpleName());
        return info;
    }

    /** A saved login with Lily's watch (its admin); home on the settings tab. */
    private Activity settingsTab(String phone) throws Exception {
        // The watch's qr is "qr" plus the phone, so each test's watch code is distinct.
        return settingsTab(phone, fields("Lily", "qr" + phone));
    }

    private Activity settingsTab(String phone, Map<String, Object> watch) throws Exception {
        // qid and lily are kept for the test: the logged-in account and the id of its watch.
        qid = AppRun.savedLogin(phone, "secret1");
        lily = server.addWatch(qid, watch);
        Activity home = AppRun.launch(null);
        assertEquals(AppRun.chain.toString(), "HomeActivity", home.getClass().getSimpleName());
        home.findViewById(R.id.tab_setting).performClick();
        // the tab shows its content once the pager has settled (100 ms later)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return home;
    }

    private static Map<String, Object> fields(String name, String qr) {
        Map<String, Object> watch = new HashMap<String, Object>();
        watch.put("name", name);
        watch.put("qr", qr);
        // Every watch made here has the same birthday unless a test replaces it.
        watch.put("dob", "2015-06-01");
        return watch;
    }

    /**
     * The local table is queried afresh on each call, so polling loops see rows removed or added
     * meanwhile. Each row's id is a watch id.
     */
    private static List<String> watchIds() throws Exception {
        MyDBHelper helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), MyDBHelper.class);
        List<String> ids = new ArrayList<String>();
        for (User user : helper.getUserDao().queryForAll()) {
            ids.add(user.getId());
        }
        return ids;
    }

    @Test
    public void aSecondWatchIsAddedByItsCodeAndShowsInTheList() throws Exception {
        Activity home = settingsTab("13800000121");
        Map<String, Object> tomFields = fields("Tom", "qrTOM0121");
        tomFields.put("pn", "13900000121");
        String tom = server.addUnboundWatch(tomFields);

        Activity verify = scanAndPickRelation(home, "qrTOM0121");
        assertEquals(AppRun.chain.toString(), "AddWatchVerifyCodeActivity", verify.getClass().getSimpleName());
        // the code the watch shows
        String code = server.verifyCode("qrTOM0121");
        assertNotNull(code);
        ((EditText) verify.findViewById(R.id.item_watchcode)).setText(code);
        Activity profile = AppRun.follow(verify, 3000);
        assertEquals(AppRun.chain.toString(), "UserBasicInfoActivity", profile.getClass().getSimpleName());
        // Adding a second watch keeps the first one in the local list.
        assertTrue(watchIds().toString(), watchIds().contains(tom) && watchIds().contains(lily));
    }

    @Test
    public void anAdminApprovesAFollowRequestAndTheFollowerIsBound() throws Exception {
        Activity home = settingsTab("13800000131");
        AppRun.runStartedPushService();
        String dad = server.addAccount("13800000132", "secret2");
        // the follower's request as /add_device_v2 keeps it, and its push to the admin
        Map<String, Object> request = new HashMap<String, Object>();
        request.put("qid", dad);
        request.put("cor_name", "Dad");
        request.put("phone_number", "13800000132");
        server.addRecord("follow_request", lily, request);
        server.pushMessage(qid, "{\"msg_type\":9,\"device_id\":\"" + lily + "\",\"qid\":\"" + qid
                + "\",\"request\":\"" + dad + "\",\"pn\":\"13800000132\",\"attr\":\"Dad\"}");
        Activity dialog = home;
        // This polls up to 50 times at 200 ms each (about 10 s) until the push has opened the
        // dialog screen. Only the last screen reached is kept.
        for (int i = 0; i < 50 && !(dialog instanceof CustomDialogActivity); i++) {
            dialog = AppRun.follow(home, 200);
        }
        assertEquals(AppRun.chain.toString(), "CustomDialogActivity", dialog.getClass().getSimpleName());
        // Type 3 is the follow-request dialog the push with msg_type 9 opens.
        assertEquals(3, dialog.getIntent().getIntExtra("type", -1));
        clickInDialog(dialog.getString(R.string.ok));
        // This waits up to 25 × 200 ms for the approval to reach the server.
        for (int i = 0; i < 25 && !server.members(lily).containsKey(dad); i++) {
            AppRun.follow(dialog, 200);
        }
        // members maps each bound account to its admin flag: the approved follower is not admin,
        // and the admin keeps the role.
        assertEquals(Boolean.FALSE, server.members(lily).get(dad));
        assertEquals(Boolean.TRUE, server.members(lily).get(qid));
    }

    @Test
    public void theAdminRoleHandedOverReachesTheNewAdminsApp() throws Exception {
        String admin = server.addAccount("13800000134", "secret3");
        qid = AppRun.savedLogin("13800000135", "secret1");
        lily = server.addWatch(admin, fields("Lily", "qr13800000135"));
        server.bindWatch(lily, qid, false, "Dad");
        Activity home = AppRun.launch(null);
        AppRun.runStartedPushService();
        // the app is in front (the notice is a dialog then, a notification otherwise)
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        // Robolectric reports this task list, so the app counts as being in front.
        top.topActivity = home.getComponentName();
        shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(top));
        MyDBHelper helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), MyDBHelper.class);
        // Before the handover, the local copy of the watch marks this account as a follower.
        assertTrue(!helper.getUserDao().queryForId(lily).isAdmin());
        // the admin hands the watch over (/admin/transfer): the new admin's binding and its push
        server.bindWatch(lily, qid, true, "Dad");
        server.pushMessage(qid, "{\"msg_type\":19,\"device_id\":\"" + lily + "\",\"qid\":\"" + qid + "\"}");
        Activity notice = home;
        for (int i = 0; i < 50 && !(notice instanceof CustomDialogActivity); i++) {
            notice = AppRun.follow(home, 200);
        }
        assertEquals(AppRun.chain.toString(), "CustomDialogActivity", notice.getClass().getSimpleName());
        assertEquals(notice.getString(R.string.whitelist_change_admin_dialog_content_push, "Lily"),
                notice.getIntent().getStringExtra("content"));
        // The push alone updated the local copy; the app did not reload the watch list first.
        assertTrue(helper.getUserDao().queryForId(lily).isAdmin());
    }

    @Test
    public void theWatchInfoOpensAndShowsTheVersionWhenTheUpdateListHasAShorterOne() throws Exception {
        // the firmware list the app kept from its last update check
        SettingsStore.getInstance(RuntimeEnvironment.getApplication())
                .setWatchVersionInfo("{\"watch461_mt60d_ublox\":{\"version\":\"4.1\",\"url\":\"\"}}");
        // The stored firmware list holds version "4.1", while the watch reports
        // "W461_GSM4.1.40_x". The info screen must show the watch's own "4.1.40" as the current
        // version, not the shorter one from the list.
        Map<String, Object> watch = fields("Lily", "qr13800000171");
        watch.put("ver", "W461_GSM4.1.40_x");
        Activity info = watchInfo(settingsTab("13800000171", watch));
        assertTrue(AppRun.texts(info).toString(), AppRun.texts(info).contains(
                info.getString(R.string.watch_info_device_version_current, "4.1.40")));
    }

    @Test
    public void theChildsNameAndBirthdayChangeAndShow() throws Exception {
        Activity home = settingsTab("13800000141");
        home.findViewById(R.id.layout_user_info).performClick();
        Activity profile = AppRun.follow(home, 1500);
        assertEquals(AppRun.chain.toString(), "UserBasicInfoActivity", profile.getClass().getSimpleName());

        profile.findViewById(R.id.layout_name).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("Lulu");
        clickInDialog(profile.getString(R.string.ok));
        AppRun.follow(profile, 1500);

        profile.findViewById(R.id.layout_birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so (2016, 2, 5) is 5 March 2016 and is stored as
        // "2016-03-05".
        picker.updateDate(2016, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.follow(profile, 1500);

        assertEquals("Lulu", server.watchField(lily, "name"));
        assertEquals("2016-03-05", server.watchField(lily, "dob"));
        // the profile opened again shows what was kept
        profile.onBackPressed();
        home.findViewById(R.id.layout_user_info).performClick();
        Activity again = AppRun.follow(home, 1500);
        assertEquals("UserBasicInfoActivity", again.getClass().getSimpleName());
        assertTrue(AppRun.texts(again).toString(), AppRun.texts(again).contains("Lulu"));
        assertTrue(AppRun.texts(again).toString(), AppRun.texts(again).contains("2016-03-05"));
    }

    @Test
    public void theChildsPhotoIsPickedCroppedAndUploaded() throws Exception {
        Activity home = settingsTab("13800000143");
        home.findViewById(R.id.layout_user_info).performClick();
        Activity profile = AppRun.follow(home, 1500);
        profile.findViewById(R.id.layout_headicon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pick_photo).performClick();
        Activity image = AppRun.follow(profile, 1000);
        assertEquals(AppRun.chain.toString(), "ImageViewActivity", image.getClass().getSimpleName());
        // the gallery (another app) hands back a picture
        Intent gallery = AppRun.outside.get(AppRun.outside.size() - 1);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        java.io.File picture = new java.io.File(image.getCacheDir(), "picture.png");
        java.io.FileOutputStream out = new java.io.FileOutputStream(picture);
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(image).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
        Activity crop = AppRun.follow(image, 1500);
        assertEquals(AppRun.chain.toString(), "CropImageActivity", crop.getClass().getSimpleName());
        crop.findViewById(R.id.crop_ok).performClick();
        assertTrue(crop.isFinishing());
        // The crop screen's result code and intent are passed on unchanged, as the system would
        // pass them.
        shadowOf(image).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The image screen finishes only once the crop result has been handed to it. The same two
        // hops, crop to image and then image to profile, are made by hand because a finished
        // activity's result is not delivered on its own here.
        assertTrue(image.isFinishing());
        // The cropped file's size is read from the crop result's path. The upload must then have
        // exactly that many bytes.
        long cropped = new java.io.File(shadowOf(crop).getResultIntent().getStringExtra("crop_path")).length();
        shadowOf(profile).receiveResult(image.getIntent(), shadowOf(image).getResultCode(), shadowOf(image).getResultIntent());
        AppRun.follow(profile, 1500);
        String url = server.watchField(lily, "icon_url");
        assertNotNull(url);
        // This fetches the uploaded photo from the URL the server stored for the watch and
        // compares its byte count with the cropped file.
        assertEquals(cropped, new java.net.URL(url).openStream().readAllBytes().length);
        // the app keeps the photo as the child's head icon
        MyDBHelper helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), MyDBHelper.class);
        assertEquals(url, helper.getUserDao().queryForId(lily).getHeadIcon());
    }

    @Test
    public void theChildsGenderHeightAndWeightArePickedOnTheBabyInfoScreenAndKept() throws Exception {
        Activity home = settingsTab("13800000142");
        home.findViewById(R.id.layout_user_info).performClick();
        Activity profile = AppRun.follow(home, 1500);
        profile.findViewById(R.id.layout_gender).performClick();
        BabyInfoActivity baby = (BabyInfoActivity) AppRun.follow(profile, 1000);
        // Clicking gender on this screen makes the server's gender "1".
        baby.findViewById(R.id.layout_gender).performClick();
        // the rulers moved to 120 cm and 25 kg
        baby.heightRule.setHeightValue(120);
        baby.weightRule.setWeightValue(25);
        baby.findViewById(R.id.item_done).performClick();
        assertTrue(baby.isFinishing());
        shadowOf(profile).receiveResult(baby.getIntent(), shadowOf(baby).getResultCode(), shadowOf(baby).getResultIntent());
        AppRun.follow(profile, 1500);
        assertEquals("1", server.watchField(lily, "gender"));
        assertEquals("120.0", server.watchField(lily, "height"));
        // the profile opened again shows what was kept
        profile.onBackPressed();
        home.findViewById(R.id.layout_user_info).performClick();
        Activity again = AppRun.follow(home, 1500);
        List<String> texts = AppRun.texts(again);
        assertTrue(texts.toString(), texts.contains(again.getString(R.string.gender_1)));
        // The profile shows each number followed by its unit string.
        assertTrue(texts.toString(), texts.contains("120.0" + again.getString(R.string.height_name)));
        assertTrue(texts.toString(), texts.contains("25.0" + again.getString(R.string.weight_name)));
    }

    @Test
    public void theSimCardChangeIsSentAndTheWatchsNewNumberShows() throws Exception {
        qid = AppRun.savedLogin("13800000151", "secret1");
        Map<String, Object> f = fields("Lily", "qr13800000151");
        f.put("device_type", 30);
        f.put("pn", "13900000151");
        lily = server.addWatch(qid, f);
        Activity home = AppRun.launch(null);
        AppRun.runStartedPushService();
        home.findViewById(R.id.tab_setting).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Activity info = watchInfo(home);
        info.findViewById(R.id.layout_change_sim_card).performClick();
        Activity change = AppRun.follow(info, 1000);
        assertEquals(AppRun.chain.toString(), "ChangeSimCardActivity", change.getClass().getSimpleName());
        ((EditText) change.findViewById(R.id.item_new_phone)).setText("13900000152");
        change.findViewById(R.id.item_save).performClick();
        AppRun.follow(change, 1000);
        // The server already holds the new number before the watch reports it.
        assertEquals("13900000152", server.watchField(lily, "pn"));
        // the watch reports its new card
        server.pushMessage(qid, "{\"msg_type\":25,\"device_id\":\"" + lily + "\",\"qr\":\"qr13800000151\""
                + ",\"new_pn\":\"13900000152\",\"old_pn\":\"13900000151\"}");
        // The change screen closes itself once the watch's card report comes back, by push or by
        // pull, within 50 polls.
        for (int i = 0; i < 50 && !change.isFinishing(); i++) {
            try {
                AppRun.follow(change, 200);
            } catch (IllegalStateException e) {
                // Robolectric keeps one pending result per receiver instance: a receiver handed
                // the report twice (push and pull) before it finished gets it finished twice
                assertEquals("Broadcast already finished", e.getMessage());
            }
        }
        assertTrue(change.isFinishing());
        // the result goes back to watch info, as the system hands it over
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        shadowOf(info).receiveResult(change.getIntent(), Activity.RESULT_OK, shadowOf(change).getResultIntent());
        // The info screen is given 500 ms to refresh after the result.
        AppRun.follow(info, 500);
        assertTrue(AppRun.texts(info).toString(), AppRun.texts(info).contains("13900000152"));
    }

    @Test
    public void theQrCardEncodesTheWatchsCode() throws Exception {
        Activity home = settingsTab("13800000161");
        Activity info = watchInfo(home);
        info.findViewById(R.id.layout_qrcode).performClick();
        Activity card = AppRun.follow(info, 1000);
        assertEquals(AppRun.chain.toString(), "DeviceInfoActivity", card.getClass().getSimpleName());
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.image_view)).getDrawable()).getBitmap();
        // getPixels fills one ARGB int per pixel, row by row, which is the layout
        // RGBLuminanceSource reads.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        // The card must encode exactly the watch's qr field, which settingsTab sets to "qr" plus
        // the phone.
        assertEquals("qr13800000161", read);
    }

    @Test
    public void anUnboundWatchLeavesTheList() throws Exception {
        Activity home = settingsTab("13800000162");
        Activity card = qrCard(home);
        card.findViewById(R.id.item_clear_data).performClick();
        // The admin confirms twice before unbinding. Afterwards no one is bound to the watch at
        // all.
        clickInDialog(card.getString(R.string.cleardata_alert_ok1));
        clickInDialog(card.getString(R.string.cleardata_alert_ok2));
        // This waits until the watch's row leaves the local table, at most 25 × 200 ms.
        for (int i = 0; i < 25 && watchIds().contains(lily); i++) {
            AppRun.follow(card, 200);
        }
        assertTrue(server.members(lily).isEmpty());
        assertTrue(watchIds().toString(), !watchIds().contains(lily));
    }

    @Test
    public void aFollowerUnfollowsAndTheWatchLeavesItsList() throws Exception {
        String admin = server.addAccount("13800000163", "secret3");
        qid = AppRun.savedLogin("13800000164", "secret1");
        lily = server.addWatch(admin, fields("Lily", "qr13800000164"));
        server.bindWatch(lily, qid, false, "Dad");
        Activity home = AppRun.launch(null);
        home.findViewById(R.id.tab_setting).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Activity card = qrCard(home);
        card.findViewById(R.id.item_clear_data).performClick();
        // A follower confirms once. Only its own binding goes, and the admin stays.
        clickInDialog(card.getString(R.string.cancelattention_alert_ok));
        for (int i = 0; i < 25 && watchIds().contains(lily); i++) {
            AppRun.follow(card, 200);
        }
        assertEquals(Collections.singleton(admin), server.members(lily).keySet());
        assertTrue(watchIds().toString(), !watchIds().contains(lily));
    }

    @Test
    public void withoutAWatchAFollowerAsksAndIsLetInOnTheAdminsApproval() throws Exception {
        String admin = server.addAccount("13800000124", "secret3");
        Map<String, Object> f = fields("Lily", "qr13800000125");
        f.put("pn", "13900000125");
        lily = server.addWatch(admin, f);
        qid = AppRun.savedLogin("13800000125", "secret1");
        // With no watch in the list, the app starts on the add-watch screen instead of home.
        Activity add = AppRun.launch(null);
        assertEquals(AppRun.chain.toString(), "AddWatchMainActivity", add.getClass().getSimpleName());
        AppRun.runStartedPushService();
        CaptureActivity.pendingScan = "qr13800000125";
        add.findViewById(R.id.item_scan).performClick();
        Activity relation = AppRun.follow(add, 1000);
        // the screens opened over it paused the add screen (AppRun.follow leaves that step out):
        // its receiver of the add-success push is unregistered then
        new Instrumentation().callActivityOnPause(add);
        ((GridView) relation.findViewById(R.id.grid_view)).performItemClick(null, 0, 0);
        Activity verify = AppRun.follow(relation, 2000);
        assertEquals(AppRun.chain.toString(), "AddWatchVerifyCodeActivity", verify.getClass().getSimpleName());
        // the request waits at the admin, whose number the screen shows
        assertEquals(qid, server.records("follow_request", lily).get(0).get("qid"));
        assertTrue(AppRun.texts(verify).toString(), AppRun.texts(verify).contains(
                verify.getString(R.string.verify_code_phone_text_notadmin_no, "13800000124")));
        // the admin approves (/follow/confirm): the binding and its push to the follower
        server.bindWatch(lily, qid, false, relation.getString(R.string.baby_relationship_0));
        server.pushMessage(qid, "{\"msg_type\":8,\"device_id\":\"" + lily + "\",\"qid\":\"" + qid
                + "\",\"qr\":\"qr13800000125\",\"is_admin\":0,\"is_active\":1}");
        // After the approval push, the code screen should open the child's profile within 50
        // polls.
        Activity profile = verify;
        for (int i = 0; i < 50 && !(profile instanceof UserBasicInfoActivity); i++) {
            profile = AppRun.follow(verify, 200);
        }
        assertEquals(AppRun.chain.toString(), "UserBasicInfoActivity", profile.getClass().getSimpleName());
        assertTrue(watchIds().toString(), watchIds().contains(lily));
    }

    @Test
    public void aWrongCodeIsRefusedAndTheCodeScreenStaysForAnotherTry() throws Exception {
        Activity home = settingsTab("13800000122");
        Map<String, Object> tomFields = fields("Tom", "qrTOM0122");
        tomFields.put("pn", "13900000122");
        String tom = server.addUnboundWatch(tomFields);
        Activity verify = scanAndPickRelation(home, "qrTOM0122");
        assertEquals(AppRun.chain.toString(), "AddWatchVerifyCodeActivity", verify.getClass().getSimpleName());
        // This picks a code that surely differs from the real one: "1111" when the watch's code is
        // "0000", "0000" otherwise.
        String wrong = "0000".equals(server.verifyCode("qrTOM0122")) ? "1111" : "0000";
        EditText code = (EditText) verify.findViewById(R.id.item_watchcode);
        code.setText(wrong);
        AppRun.follow(verify, 2000);
        // the server's link type is the screen's (the watch's own code): the error, then a new try
        assertTrue(!verify.isFinishing());
        // A refused code empties the field for the next try, and no one is bound to the new watch.
        assertEquals("", code.getText().toString());
        assertTrue(server.members(tom).isEmpty());
    }

    @Test
    public void scanningAWatchAlreadyInTheListTellsSoAndAddsNothing() throws Exception {
        Activity home = settingsTab("13800000123");
        Activity relation = scanAndPickRelation(home, "qr13800000123");
        // No new screen opens after a repeated scan, so follow hands back the relationship screen
        // itself, already finishing.
        assertEquals("UserRelationshipActivity", relation.getClass().getSimpleName());
        assertTrue(relation.isFinishing());
        assertEquals(relation.getString(R.string.addwatch_default_error_repeat_add), ShadowToast.getTextOfLatestToast());
        // The admin stays the only member; the repeated scan bound no one.
        assertEquals(1, server.members(lily).size());
    }

    /** Settings tab -> add device -> the scan reads this code -> the first relationship. */
    private Activity scanAndPickRelation(Activity home, String qr) throws Exception {
        home.findViewById(R.id.layout_add_device).performClick();
        Activity add = AppRun.follow(home, 1000);
        assertEquals(AppRun.chain.toString(), "AddWatchMainActivity", add.getClass().getSimpleName());
        // The scan screen reads this code instead of a camera, so it must be set before the scan
        // is opened.
        CaptureActivity.pendingScan = qr;
        add.findViewById(R.id.item_scan).performClick();
        Activity relation = AppRun.follow(add, 1000);
        assertEquals(AppRun.chain.toString(), "UserRelationshipActivity", relation.getClass().getSimpleName());
        ((GridView) relation.findViewById(R.id.grid_view)).performItemClick(null, 0, 0);
        // The first relationship was picked at grid position 0 with no item view. What follows
        // depends on the scanned code: the code screen, or this same screen when the watch is
        // already listed.
        return AppRun.follow(relation, 2000);
    }

    private Activity qrCard(Activity home) throws Exception {
        Activity info = watchInfo(home);
        info.findViewById(R.id.layout_qrcode).performClick();
        Activity card = AppRun.follow(info, 1000);
        assertEquals(AppRun.chain.toString(), "DeviceInfoActivity", card.getClass().getSimpleName());
        return card;
    }
}
