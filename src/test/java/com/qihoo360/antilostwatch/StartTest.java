package com.qihoo360.antilostwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.qihoo360.antilostwatch.manager.AppUtils;
import com.qihoo360.antilostwatch.manager.SettingsStore;
import com.qihoo360.antilostwatch.manager.SettingsStore2;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: launcher, splash (stopped by the signature check here), then login, home or the lock. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void freshStart() throws Exception {
        AppRun.fresh();
    }

    @Test
    public void withoutASavedLoginTheStartEndsOnTheLoginScreen() throws Exception {
        Activity screen = AppRun.launch(null);
        // The chain holds activities in the order they were started: the launcher first, then
        // MainActivity.
        assertEquals("NoDisplayActivity", AppRun.chain.get(0));
        assertEquals("MainActivity", AppRun.chain.get(1));
        assertEquals("LoginMainActivity", screen.getClass().getSimpleName());
    }

    @Test
    public void aSavedLoginOpensHome() throws Exception {
        // The returned qid is the account the watch below is registered under.
        String qid = AppRun.savedLogin("13800000001", "secret1");
        Map<String, Object> watch = new HashMap<String, Object>();
        watch.put("name", "Lily");
        // The watch is on the server before the launch, so the start finds it when it asks.
        AppRun.server().addWatch(qid, watch);
        Activity screen = AppRun.launch(null);
        assertEquals("HomeActivity", screen.getClass().getSimpleName());
    }

    @Test
    public void aPendingForcedUpdateOpensTheUpdateDialog() throws Exception {
        SettingsStore2 prefs = WatchApplication.getPreferences();
        prefs.saveUpdateForce(1);
        // The recorded old version is the installed one, so the saved forced update applies to
        // this install.
        prefs.saveUpdateOldVersion(AppUtils.getVersionName(RuntimeEnvironment.getApplication()));
        prefs.saveUpdateVersion("9.9.9");
        Activity screen = AppRun.launch(null);
        assertEquals("CustomDialogActivity", screen.getClass().getSimpleName());
        // The dialog carries what was saved: type 1, force 1 and the new version.
        assertEquals(1, screen.getIntent().getIntExtra("type", -1));
        assertEquals(1, screen.getIntent().getIntExtra("force", 0));
        assertEquals("9.9.9", screen.getIntent().getStringExtra("version"));
    }

    @Test
    public void aSetPatternLockIsAskedForBeforeHome() throws Exception {
        AppRun.savedLogin("13800000002", "secret2");
        SettingsStore store = SettingsStore.getInstance(RuntimeEnvironment.getApplication());
        store.setAppPassword("0124");
        store.setAppLock(true);
        Activity screen = AppRun.launch(null);
        assertEquals("GraphicsInputActivity", screen.getClass().getSimpleName());
        // The lock comes after MainActivity has run, not in its place.
        assertTrue(AppRun.chain.contains("MainActivity"));
    }
}
