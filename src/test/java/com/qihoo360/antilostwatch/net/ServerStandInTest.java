package com.qihoo360.antilostwatch.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.qihoo360.antilostwatch.AppRun;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.MyDBHelper;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.LoadListener;
import com.qihoo360.antilostwatch.manager.LoginStarter;
import com.qihoo360.antilostwatch.manager.SettingsStore;
import com.qihoo360.antilostwatch.ui.activity.LoginActivity;

import java.util.Collections;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account and watch services on this machine, reached through the app's own requests. */
@RunWith(RobolectricTestRunner.class)
public class ServerStandInTest {

    @Before
    public void freshStart() throws Exception {
        AppRun.fresh();
    }

    @Test
    public void aLoginGetsTheAccountsCookiesAndTheWatchListLandsInTheDatabase() throws Exception {
        LocalServer server = AppRun.server();
        Context context = RuntimeEnvironment.getApplication();
        // The login is checked against this server's key pair, so its public key is saved before
        // any request.
        WatchApplication.getPreferences().saveRsaKey(server.publicKey());
        String qid = server.addAccount("13800000011", "secret11");
        String watchId = server.addWatch(qid, Collections.singletonMap("name", "Lily"));

        // Callbacks arrive on the main looper. A one-slot array lets the anonymous listener hand
        // its result to idleUntil.
        final LoginResult[] login = new LoginResult[1];
        // The password goes through com.qihoo360.accounts.a.a.f.a before it is handed over, as the
        // login screen passes it.
        LoginRequest request = new LoginRequest(new Handler(Looper.getMainLooper()), "13800000011",
                com.qihoo360.accounts.a.a.f.a("secret11"));
        // as LoginActivity.doLogin sets it up
        request.setCaptcha("1");
        request.setCredentials("", "", "0");
        request.setListener(new LoginListener() {
            public void onLoginSuccess(LoginResult result) {
                login[0] = result;
            }

            public void onFailed() {
            }

            public void onError(int errno, String errmsg) {
                // An error fails the test at once with the server's code and text.
                throw new AssertionError(errno + " " + errmsg);
            }
        });
        request.start();
        idleUntil(login);
        assertEquals(qid, login[0].qid);
        assertNotNull(login[0].tCookie);

        // AccountStore.saveLoginResult keeps qid and token only past the signature check; the
        // run goes on behind it with the login's own values.
        WatchApplication.getPreferences().saveQid(login[0].qid);
        WatchApplication.getPreferences().saveAppToken(login[0].tCookie);
        final String[] done = new String[1];
        // onEmpty marks the finished load. Any onResult code is recorded as an error and fails the
        // assert below.
        LoginStarter.startLoginTask(context, SettingsStore.getInstance(context), new LoadListener() {
            public void onResult(int code) {
                done[0] = "error " + code;
            }

            public void onEmpty() {
                done[0] = "done";
            }
        }, new Handler(Looper.getMainLooper()));
        idleUntil(done);
        assertEquals("done", done[0]);
        MyDBHelper db = OpenHelperManager.getHelper(context, MyDBHelper.class);
        try {
            // The watch is looked up by the id the server issued for it.
            User watch = db.getUserDao().queryForId(watchId);
            assertEquals("Lily", watch.getName());
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    @Test
    public void aWrongPasswordReachesTheLoginScreensErrorText() throws Exception {
        LocalServer server = AppRun.server();
        WatchApplication.getPreferences().saveRsaKey(server.publicKey());
        server.addAccount("13800000012", "secret12");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        intent.putExtra("telNum", "13800000012");
        Activity screen = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.password)).setText("wrong-password");
        screen.findViewById(R.id.login).performClick();
        // The expected text is the screen's own string resource, so the check holds in any locale.
        String expected = screen.getString(R.string.login_error_5009);
        // The toast follows a network round trip, so the looper is pumped with short sleeps for up
        // to 10 s. The loop stops early once the expected text shows.
        long end = System.currentTimeMillis() + 10000;
        while (!expected.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    /** Runs the main looper until the first slot is filled (at most 10 s). */
    private static void idleUntil(Object[] slot) throws InterruptedException {
        // The sleep between idles gives the request threads time to answer instead of spinning.
        long end = System.currentTimeMillis() + 10000;
        while (slot[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // This fails only when nothing arrived within the 10 s.
        assertNotNull("no answer", slot[0]);
    }
}
