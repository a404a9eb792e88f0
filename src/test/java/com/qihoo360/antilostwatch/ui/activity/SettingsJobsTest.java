package com.qihoo360.antilostwatch.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo360.antilostwatch.AppRun;
import com.qihoo360.antilostwatch.elder.R;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs of the system settings screen: update check, feedback and logout, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    private LocalServer server;
    private String deviceId;

    @Before
    public void freshStart() throws Exception {
        AppRun.fresh();
        server = AppRun.server();
    }

    /** From a saved login with one watch: home, the settings tab, its settings entry. */
    private Activity openSettings(String phone) throws Exception {
        String qid = AppRun.savedLogin(phone, "secret1");
        Map<String, Object> watch = new HashMap<String, Object>();
        watch.put("name", "Lily");
        deviceId = server.addWatch(qid, watch);
        Activity home = AppRun.launch(null);
        assertEquals("HomeActivity", home.getClass().getSimpleName());
        home.findViewById(R.id.tab_setting).performClick();
        // the tab shows its content once the pager has settled (100 ms later)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        home.findViewById(R.id.layout_settings).performClick();
        Activity settings = AppRun.follow(home, 1000);
        assertEquals("SystemSettingActivity", settings.getClass().getSimpleName());
        return settings;
    }

    @Test
    public void aNewerVersionShowsTheUpdateDialogAndTheCurrentOneOnlyATip() throws Exception {
        Activity settings = openSettings("13800000011");
        server.setOfferedVersion("99.0.0", "Faster maps", 0, new byte[] {1, 2, 3});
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
        assertEquals(1, dialog.getIntent().getIntExtra("type", -1));
        assertEquals("99.0.0", dialog.getIntent().getStringExtra("version"));

        server.setOfferedVersion(null, null, 0, null);
        AppRun.chain.clear();
        settings.findViewById(R.id.layout_check_update).performClick();
        AppRun.follow(settings, 1500);
        // the update receiver tells "no new version" 3 s after the check is over
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        AppRun.follow(settings, 500);
        assertFalse(AppRun.chain.contains("CustomDialogActivity"));
        assertEquals(settings.getString(R.string.update_no_new_version), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutEndsTheSessionAtTheServerAndOpensTheLoginScreen() throws Exception {
        Activity settings = openSettings("13800000013");
        String token = com.qihoo360.antilostwatch.WatchApplication.getPreferences().getAppToken();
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
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            in.close();
        }
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
