package com.qihoo360.antilostwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.qihoo360.antilostwatch.manager.SettingsStore;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: launcher, splash (stopped by the signature check here), then login, home or the lock. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void withoutASavedLoginTheStartEndsOnTheLoginScreen() throws Exception {
        Activity screen = AppRun.launch(null);
        assertEquals("NoDisplayActivity", AppRun.chain.get(0));
        assertEquals("MainActivity", AppRun.chain.get(1));
        assertEquals("LoginMainActivity", screen.getClass().getSimpleName());
    }

    @Test
    public void aSavedLoginOpensHome() throws Exception {
        String qid = AppRun.savedLogin("13800000001", "secret1");
        Map<String, Object> watch = new HashMap<String, Object>();
        watch.put("name", "Lily");
        AppRun.server().addWatch(qid, watch);
        Activity screen = AppRun.launch(null);
        assertEquals("HomeActivity", screen.getClass().getSimpleName());
    }

    @Test
    public void aSetPatternLockIsAskedForBeforeHome() throws Exception {
        AppRun.savedLogin("13800000002", "secret2");
        SettingsStore store = SettingsStore.getInstance(RuntimeEnvironment.getApplication());
        store.setAppPassword("0124");
        store.setAppLock(true);
        Activity screen = AppRun.launch(null);
        assertEquals("GraphicsInputActivity", screen.getClass().getSimpleName());
        assertTrue(AppRun.chain.contains("MainActivity"));
    }
}
