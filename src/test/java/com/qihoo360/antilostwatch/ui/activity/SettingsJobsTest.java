package com.qihoo360.antilostwatch.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.qihoo360.antilostwatch.AppRun.withText;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo360.antilostwatch.AppRun;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.SettingsStore;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs of the system settings screen: update check, feedback and logout, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Set by openSettings to the id the server gives Lily's watch; the feedback and cache tests
     * look up records and messages by it.
     */
    private LocalServer server;
    private String deviceId;

    @Before
    public void freshStart() throws Exception {
        AppRun.fresh();
        server = AppRun.server();
    }

    /** From a saved login with one watch: home, the settings tab, its settings entry. */
    private Activity openSettings(String phone) throws Exception {
        // The watch is added under the qid of this saved login, so it is the account's only watch
        // when home opens.
        String qid = AppRun.savedLogin(phone, "secret1");
        Map<String, Object> watch = new HashMap<String, Object>();
        watch.put("name", "Lily");
        deviceId = server.addWatch(qid, watch);
        Activity home = AppRun.launch(null);
        assertEquals("HomeActivity", home.getClass().getSimpleName());
        home.findViewById(R.id.tab_setting).performClick();
        // the tab shows its content once the pager has settled (100 ms later)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The tap goes by the entry's text, so it depends on the settings string as the tab shows
        // it.
        AppRun.tap(home, home.getString(R.string.settings));
        Activity settings = AppRun.follow(home, 1000);
        assertEquals("SystemSettingActivity", settings.getClass().getSimpleName());
        return settings;
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndInstalledAndTheCurrentOneOnlyTold() throws Exception {
        // Each test logs in with its own phone number.
        Activity settings = openSettings("13800000011");
        // the download is an archive of this app's package (the one the build packs its resources in)
        byte[] apk = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("target/resources.ap_"));
        // Version 99.0.0 is offered with the archive read above as the download body; its length
        // is compared with the installed file at the end.
        server.setOfferedVersion("99.0.0", "Faster maps", 0, apk);
        // the app is in front (UpdateReceiver shows the dialog then, a notification otherwise)
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = settings.getComponentName();
        shadowOf((ActivityManager) settings.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(top));
        settings.findViewById(R.id.layout_check_update).performClick();
        Activity dialog;
        try {
            dialog = AppRun.follow(settings, 3000);
        } catch (IllegalStateException e) {
            // Robolectric keeps one instance of a manifest receiver: UpdateReceiver, which sends
            // "has new version" to itself while receiving the notice, gets its result finished
            // twice; the dialog it started is opened next
            assertEquals("Broadcast already finished", e.getMessage());
            dialog = AppRun.follow(settings, 1000);
        }
        assertEquals("CustomDialogActivity", dialog.getClass().getSimpleName());
        // The offer opens as dialog type 1; the download progress is checked below as type 8.
        assertEquals(1, dialog.getIntent().getIntExtra("type", -1));
        assertEquals("99.0.0", dialog.getIntent().getStringExtra("version"));
        // accepted with room on the card: downloaded, then handed to the installer
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // ShadowStatFs reports 100000 blocks with 50000 free and 50000 available for the card's
        // directory, so the free-space check sees room for the archive.
        org.robolectric.shadows.ShadowStatFs.registerStats(
                android.os.Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        Dialog offer = ShadowDialog.getLatestDialog();
        withText(offer.getWindow().getDecorView(), settings.getString(R.string.update_button_update)).performClick();
        // the download dialog opens half a second later (main-looper time, slower under load)
        Activity progress = dialog;
        // This tries up to 20 steps of 500 ms, 10 s of looper time in all. It stops once a new
        // screen is up and an intent has gone outside the app, because the progress screen and the
        // installer intent do not arrive in one step.
        for (int i = 0; i < 20 && (progress == dialog || AppRun.outside.isEmpty()); i++) {
            progress = AppRun.follow(progress, 500);
        }
        // The failure message is the latest toast, which tells why no download screen came up.
        assertEquals(ShadowToast.getTextOfLatestToast(), 8, progress.getIntent().getIntExtra("type", -1));
        Intent install = AppRun.outside.get(AppRun.outside.size() - 1);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file handed to the installer has the archive's length, so the whole download was
        // written before installing.
        assertEquals(apk.length, new java.io.File(install.getData().getPath()).length());

        // With nulls no version is offered, so the same click must end in the "no new version"
        // toast.
        server.setOfferedVersion(null, null, 0, null);
        // Cleared so that the check below sees only screens started by the second update check.
        AppRun.chain.clear();
        settings.findViewById(R.id.layout_check_update).performClick();
        // The check first reaches the server; the toast comes only after the looper idles the
        // further 3 s.
        AppRun.follow(settings, 1500);
        // the update receiver tells "no new version" 3 s after the check is over
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        AppRun.follow(settings, 500);
        // With nothing offered, no dialog screen may open at all.
        assertFalse(AppRun.chain.contains("CustomDialogActivity"));
        assertEquals(settings.getString(R.string.update_no_new_version), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackReachesTheServerWithThePlanChoiceAndAnEmptyTextIsRefused() throws Exception {
        Activity settings = openSettings("13800000012");
        // the user-experience plan declined: the device data sent along says so
        settings.findViewById(R.id.layout_upload_data).performClick();
        Dialog plan = ShadowDialog.getLatestDialog();
        withText(plan.getWindow().getDecorView(), settings.getString(R.string.cancel)).performClick();
        // Cancel in the plan dialog leaves the plan off in the store, and the feedback below must
        // carry that choice.
        assertFalse(SettingsStore.getInstance(settings).isPlanIsAdd());
        settings.findViewById(R.id.layout_feedback).performClick();
        Activity feedback = AppRun.follow(settings, 1000);
        assertEquals("FeedbackActivity", feedback.getClass().getSimpleName());
        ((android.widget.RadioButton) feedback.findViewById(R.id.type_2)).setChecked(true);
        ((TextView) feedback.findViewById(R.id.content)).setText("   ");
        // A text of only spaces is refused like an empty one: a toast is shown and nothing reaches
        // the server.
        feedback.findViewById(R.id.send).performClick();
        assertEquals(feedback.getString(R.string.feedback_content_error), ShadowToast.getTextOfLatestToast());
        assertTrue(server.records("feedback", deviceId).isEmpty());

        ((TextView) feedback.findViewById(R.id.content)).setText("The map is slow");
        feedback.findViewById(R.id.send).performClick();
        AppRun.follow(feedback, 1500);
        assertEquals(feedback.getString(R.string.feedback_send_success), ShadowToast.getTextOfLatestToast());
        // A sent feedback closes its screen.
        assertTrue(feedback.isFinishing());
        Map<String, String> sent = server.records("feedback", deviceId).get(0);
        // The second radio button is sent as type "2".
        assertEquals("2", sent.get("type"));
        assertEquals("The map is slow", sent.get("content"));
        // Plan "0" is the declined plan set at the start of this test.
        assertEquals("0", sent.get("plan"));
    }

    @Test
    public void doNotDisturbIsSentToTheServerOnLeavingAndKept() throws Exception {
        Activity settings = openSettings("13800000014");
        // its row shows on a phone without Bluetooth LE too, where the warning row is hidden
        View row = settings.findViewById(R.id.layout_dont_disturb);
        assertTrue(row.isShown());
        row.performClick();
        // The warning screen is built from the started intent rather than followed, so the test
        // drives its lifecycle and can close it below.
        Intent started = shadowOf(settings.getApplication()).getNextStartedActivity();
        ActivityController<SystemSettingWarningActivity> controller =
                Robolectric.buildActivity(SystemSettingWarningActivity.class, started).setup();
        Activity warning = controller.get();
        // the time row shows its title beside the times, and the SOS row stays on the screen
        View screen = warning.getWindow().getDecorView();
        View time = warning.findViewById(R.id.layout_dont_disturb_time);
        assertTrue(AppRun.seen(screen, withText(time, warning.getString(R.string.settings_is_dont_disturb_time_title)))
                && AppRun.seen(screen, time.findViewById(R.id.setting_item_content))
                && AppRun.seen(screen, withText(screen, warning.getString(R.string.settings_sos_dont_disturb))));
        // the mode is on at first; turned off, with the picker's 22:00 to 06:00 confirmed
        warning.findViewById(R.id.layout_is_dont_disturb_mode).performClick();
        // The time row opens the picker; OK confirms the times it shows at first.
        warning.findViewById(R.id.layout_dont_disturb_time).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        withText(picker.getWindow().getDecorView(), warning.getString(R.string.ok)).performClick();
        // Leaving the screen sends the setting, so the record below exists only after destroy.
        controller.pause().stop().destroy();
        AppRun.follow(settings, 1500);
        // This record is kept under the account's qid, not under the watch id.
        Map<String, String> sent = server.records("s_msg_mask", server.qidOf("13800000014")).get(0);
        assertEquals("0", sent.get("is_on"));
        SettingsStore prefs = SettingsStore.getInstance(settings);
        assertFalse(prefs.isDontDisturbMode());
        // The mask sent equals the mask kept on the phone, so the server and the app agree.
        assertEquals(String.valueOf(prefs.getDontDisturbMask1()), sent.get("msg_mask1"));
        // The confirmed period must leave a mask that is not zero.
        assertTrue(prefs.getDontDisturbMask1() != 0 || prefs.getDontDisturbMask3() != 0);
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheTermsTheServiceLimitsAndTheFaq() throws Exception {
        Activity settings = openSettings("13800000015");
        settings.findViewById(R.id.layout_about).performClick();
        Activity about = AppRun.follow(settings, 1000);
        assertEquals("AboutUsActivity", about.getClass().getSimpleName());
        // The version line is the formatted string with the app's own version name, not a fixed
        // text.
        assertTrue(AppRun.texts(about).contains(about.getString(R.string.about_us_version,
                com.qihoo360.antilostwatch.manager.AppUtils.getVersionName(about))));
        about.findViewById(R.id.layout_protocol).performClick();
        Activity terms = AppRun.follow(about, 1000);
        assertEquals("WebActivity", terms.getClass().getSimpleName());
        assertEquals(about.getString(R.string.about_us_protocol), terms.getIntent().getStringExtra("title"));
        about.findViewById(R.id.layout_service_limit).performClick();
        assertEquals("InsuranceQueryActivity", AppRun.follow(about, 1000).getClass().getSimpleName());
        // The FAQ row belongs to the settings screen, which stays open under the about screen.
        settings.findViewById(R.id.layout_faq).performClick();
        Activity faq = AppRun.follow(settings, 1000);
        assertEquals("WebActivity", faq.getClass().getSimpleName());
        assertEquals(settings.getString(R.string.settings_faq), faq.getIntent().getStringExtra("title"));
    }

    @Test
    public void clearingTheCacheDeletesTheMessagesAndTheVoiceFiles() throws Exception {
        // The cast gives access to getDatabaseHelper, which the clearing must empty.
        SystemSettingActivity settings = (SystemSettingActivity) openSettings("13800000016");
        // a message the app keeps and a voice file it fetched
        com.qihoo360.antilostwatch.dao.model.PushMessage message = new com.qihoo360.antilostwatch.dao.model.PushMessage();
        // Id 7 matches the voice file "7.amr" below.
        message.setId(7);
        message.setUid(deviceId);
        settings.getDatabaseHelper().getPushMessageDao().create(message);
        java.io.File voice = new java.io.File(com.qihoo360.antilostwatch.manager.VoiceLoader.getVoiceDir(settings), "7.amr");
        // On a fresh start the voice directory may not exist yet.
        voice.getParentFile().mkdirs();
        // One byte is enough for the file to exist before the clearing.
        java.nio.file.Files.write(voice.toPath(), new byte[] {1});

        settings.findViewById(R.id.layout_clear_cache).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        withText(confirm.getWindow().getDecorView(), settings.getString(R.string.dialog_clear)).performClick();
        AppRun.follow(settings, 1500);
        assertEquals(settings.getString(R.string.settings_clear_cache_success), ShadowToast.getTextOfLatestToast());
        // No message may be left, not only the one made here.
        assertEquals(0, settings.getDatabaseHelper().getPushMessageDao().countOf());
        assertFalse(voice.exists());
    }

    @Test
    public void theMapLineChoiceIsKeptAndTheMapToldToRedraw() throws Exception {
        Activity settings = openSettings("13800000017");
        settings.findViewById(R.id.layout_map_line).performClick();
        Activity mapLine = AppRun.follow(settings, 1000);
        assertEquals("SetMapLineActivity", mapLine.getClass().getSimpleName());
        // off at first; turned on
        mapLine.findViewById(R.id.layout_on).performClick();
        assertTrue(SettingsStore.getInstance(mapLine).isMapLine());
        assertTrue(mapLine.findViewById(R.id.item_on_switch).isSelected());
        assertFalse(mapLine.findViewById(R.id.item_off_switch).isSelected());
        // The redraw request is the last broadcast sent, so it is read from the end of the list.
        List<Intent> sent = shadowOf(mapLine.getApplication()).getBroadcastIntents();
        assertEquals("com.qihoo360.antilostwatch.elder.ACTION_REFRESH_TRACK", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void logoutEndsTheSessionAtTheServerAndOpensTheLoginScreen() throws Exception {
        Activity settings = openSettings("13800000013");
        // The token is read before logout and used again after it, when it must be refused.
        String token = com.qihoo360.antilostwatch.WatchApplication.getPreferences().getAppToken();
        // A live token gets an answer that is not a JSON object; a refused one carries errcode 1.
        assertFalse(deviceList(token).startsWith("{"));
        settings.findViewById(R.id.item_quit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        withText(confirm.getWindow().getDecorView(), settings.getString(R.string.ok)).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Activity login = AppRun.follow(settings, 2000);
        assertEquals("LoginMainActivity", login.getClass().getSimpleName());
        // the old token is refused now: the server ended the session
        assertTrue(deviceList(token).contains("\"errcode\":1"));
    }

    /** The raw answer of the watch service to a request with this token. */
    private String deviceList(String token) throws Exception {
        InputStream in = new URL(server.url() + "/device/list?token=" + token).openStream();
        try {
            // The "\A" delimiter reads the whole answer as one token. An empty answer throws
            // NoSuchElementException from next().
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            // The stream is closed in finally, so a failed read still releases the connection.
            in.close();
        }
    }

}
