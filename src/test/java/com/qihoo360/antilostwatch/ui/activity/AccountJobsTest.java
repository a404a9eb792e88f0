package com.qihoo360.antilostwatch.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.provider.Telephony;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.qihoo.messenger.util.Md5Util;
import com.qihoo360.antilostwatch.AppRun;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.SettingsStore;
import com.qihoo360.antilostwatch.ui.view.GraphicsInputView;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowToast;

/** The account jobs from the app's start: register, log out, log in, reset the password, the pattern lock. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Each test starts from a fresh app run, so saved logins, settings and server state from
     * another test don't carry over.
     */
    @Before
    public void freshStart() throws Exception {
        AppRun.fresh();
    }

    @After
    public void endCountdowns() throws Exception {
        // Only registration and password-reset screens are collected; their waiting flags go to
        // AppRun.endCountdowns so countdowns left running by one test are ended.
        List<AtomicBoolean> stopFlags = new ArrayList<AtomicBoolean>();
        for (Activity screen : AppRun.opened) {
            if (screen instanceof RegistActivity) {
                stopFlags.add(((RegistActivity) screen).waiting);
            } else if (screen instanceof FindPasswordActivity) {
                stopFlags.add(((FindPasswordActivity) screen).waiting);
            }
        }
        AppRun.endCountdowns(stopFlags);
    }

    @Test
    public void aNewNumberRegistersWithTheTextedCodeLogsOutAndLogsInAgain() throws Exception {
        LocalServer server = AppRun.server();
        Activity screen = AppRun.launch(null);
        assertEquals("LoginMainActivity", screen.getClass().getSimpleName());
        screen = enterNumber(screen, "13800000101");
        assertEquals("RegistActivity", screen.getClass().getSimpleName());

        // the code the server texted, as the phone receives it
        RegistActivity regist = (RegistActivity) screen;
        // The app fills the code field from the received SMS, so the next assertion holds only if
        // the broadcast reached it.
        text("【ExampleCo】安全中心：" + server.smsCode("13800000101"));
        assertEquals(server.smsCode("13800000101"), regist.smsCodeEdit.getText().toString());
        regist.passwordEdit.setText("newpass1");
        // Registration ends in enterApp, which is the step rerun after the login is saved by hand.
        screen = behindTheSignatureCheck(regist, regist.registButton, "13800000101", "enterApp");
        // home, and with no watch yet home opens the add-watch screen
        assertTrue(AppRun.chain.contains("HomeActivity"));
        assertEquals("AddWatchMainActivity", screen.getClass().getSimpleName());

        // a watch is bound (as the add-watch job ends); at the next start, log out from the settings
        AppRun.server().addWatch(server.qidOf("13800000101"), watch());
        screen = AppRun.launch(null);
        assertEquals("HomeActivity", screen.getClass().getSimpleName());
        screen.findViewById(R.id.tab_setting).performClick();
        // The settings tab needs its own pass of the looper before its rows can be clicked.
        AppRun.follow(screen, 500);
        screen.findViewById(R.id.layout_settings).performClick();
        screen = AppRun.follow(screen, 1500);
        screen.findViewById(R.id.item_quit).performClick();
        // The quit confirmation is a dialog; nothing happens until its OK button is clicked.
        clickDialogButton(screen.getString(R.string.ok));
        screen = AppRun.follow(screen, 1500);
        assertEquals("LoginMainActivity", screen.getClass().getSimpleName());
        // Logging out clears the saved qid to the empty string.
        assertEquals("", WatchApplication.getPreferences().getQid());

        // the known number asks for the password; an empty one is refused with the code's own words
        LoginActivity login = (LoginActivity) enterNumber(screen, "13800000101");
        // The password field is still empty here, so the click must be refused with a toast.
        login.loginButton.performClick();
        assertEquals(login.getString(R.string.account_check_info_password_error_null), ShadowToast.getTextOfLatestToast());
        login.passwordEdit.setText("newpass1");
        screen = behindTheSignatureCheck(login, login.loginButton, "13800000101", "enterMainAfterLogin");
        assertEquals("HomeActivity", screen.getClass().getSimpleName());
    }

    @Test
    public void anEmptyNumberIsRefusedWithTheCodesOwnWords() throws Exception {
        Activity screen = AppRun.launch(null);
        ((EditText) screen.findViewById(R.id.tel_num)).setText("");
        screen.findViewById(R.id.login).performClick();
        assertEquals(screen.getString(R.string.account_check_info_tel_error_null), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aForgottenPasswordIsResetWithTheTextedCodeAndTheNewOneLogsIn() throws Exception {
        LocalServer server = AppRun.server();
        server.addWatch(server.addAccount("13800000102", "oldpass1"), watch());
        LoginActivity login = (LoginActivity) enterNumber(AppRun.launch(null), "13800000102");
        login.forgotPasswordButton.performClick();
        FindPasswordActivity reset = (FindPasswordActivity) AppRun.follow(login, 1500);
        text("【ExampleCo】安全中心：" + server.smsCode("13800000102"));
        assertEquals(server.smsCode("13800000102"), reset.smsCodeInput.getText().toString());
        reset.passwordInput.setText("newpass2");
        Activity screen = behindTheSignatureCheck(reset, reset.resetButton, "13800000102", "navigateNext");
        assertEquals("HomeActivity", screen.getClass().getSimpleName());

        // The reset already logged in, so the next login starts only after an explicit logout.
        CommonUtils.logout(login);
        login = (LoginActivity) enterNumber(AppRun.launch(null), "13800000102");
        login.passwordEdit.setText("newpass2");
        screen = behindTheSignatureCheck(login, login.loginButton, "13800000102", "enterMainAfterLogin");
        assertEquals("HomeActivity", screen.getClass().getSimpleName());
    }

    @Test
    public void aPatternSetInTheSettingsIsAskedForAtTheNextStart() throws Exception {
        String qid = AppRun.savedLogin("13800000103", "secret3");
        AppRun.server().addWatch(qid, watch());
        Activity home = AppRun.launch(null);
        home.findViewById(R.id.tab_setting).performClick();
        AppRun.follow(home, 500);
        home.findViewById(R.id.layout_settings).performClick();
        Activity settings = AppRun.follow(home, 1500);
        settings.findViewById(R.id.layout_pwd_lock).performClick();
        GraphicsInputActivity set = (GraphicsInputActivity) AppRun.follow(settings, 1500);
        // The settings open the pattern screen in "reg" mode, where a pattern is drawn and then
        // confirmed.
        assertEquals("reg", set.getIntent().getStringExtra("type"));
        // a confirm that doesn't match starts over: the pattern drawn twice next is the one set
        draw(set, 1, 4, 7, 8);
        draw(set, 1, 2, 3, 5);
        assertFalse(set.isFinishing());
        // The prompt goes back to asking for a new pattern only after this delay on the main
        // looper.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1600));
        assertEquals(set.getString(R.string.graphics_input_set_password),
                ((android.widget.TextView) set.findViewById(R.id.info_view)).getText().toString());
        draw(set, 1, 2, 3, 5);
        draw(set, 1, 2, 3, 5);
        assertTrue(set.isFinishing());
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent,
                shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
        SettingsStore store = SettingsStore.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(store.isAppLock());
        // The pattern 1-2-3-5 is stored as the MD5 of the cell numbers joined as digits, "1235".
        assertEquals(Md5Util.getMd5("1235"), store.getAppPassword());

        // The restart keeps the settings store, so the lock set above is still on.
        AppRun.fresh();
        Activity lock = AppRun.launch(null);
        assertEquals("GraphicsInputActivity", lock.getClass().getSimpleName());
        assertEquals("verify", lock.getIntent().getStringExtra("type"));
        draw(lock, 1, 2, 3, 5);
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
    }

    @Test
    public void aPatternIsChangedInTheSettingsOnlyAfterTheOldOneIsDrawn() throws Exception {
        AppRun.server().addWatch(AppRun.savedLogin("13800000105", "secret5"), watch());
        Activity home = AppRun.launch(null);
        SettingsStore store = SettingsStore.getInstance(RuntimeEnvironment.getApplication());
        store.setAppPassword(Md5Util.getMd5("1235"));
        store.setAppLock(true);
        home.findViewById(R.id.tab_setting).performClick();
        AppRun.follow(home, 500);
        home.findViewById(R.id.layout_settings).performClick();
        Activity settings = AppRun.follow(home, 1500);
        settings.findViewById(R.id.layout_pwd_modify).performClick();
        GraphicsInputActivity modify = (GraphicsInputActivity) AppRun.follow(settings, 1500);
        assertEquals("modify", modify.getIntent().getStringExtra("type"));
        // The stored pattern is 1-2-3-5, so this first draw fails as the old pattern.
        draw(modify, 1, 4, 7, 8);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1600));
        // While the old pattern is still unmatched, a pattern drawn twice doesn't become the new
        // one and the screen stays open.
        draw(modify, 1, 5, 9, 6);
        draw(modify, 1, 5, 9, 6);
        assertFalse(modify.isFinishing());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1600));
        // The right old pattern lets the screen ask for a new one.
        draw(modify, 1, 2, 3, 5);
        // a new pattern whose confirm doesn't match is dropped: the next one drawn twice is set
        draw(modify, 1, 5, 9, 6);
        draw(modify, 1, 4, 7, 8);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1600));
        draw(modify, 1, 2, 3, 6);
        draw(modify, 1, 2, 3, 6);
        assertTrue(modify.isFinishing());
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent,
                shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
        // The kept pattern is 1-2-3-6, stored as the MD5 of "1236".
        assertEquals(Md5Util.getMd5("1236"), store.getAppPassword());
        assertTrue(store.isAppLock());
    }

    @Test
    public void theLocksForgotResetsThePasswordByTextAndTurnsTheLockOff() throws Exception {
        LocalServer server = AppRun.server();
        server.addWatch(AppRun.savedLogin("13800000104", "oldpass4"), watch());
        // No number is typed on this path, so it is saved beforehand along with the login.
        WatchApplication.getPreferences().saveTelNum("13800000104");
        SettingsStore store = SettingsStore.getInstance(RuntimeEnvironment.getApplication());
        store.setAppPassword(Md5Util.getMd5("1235"));
        store.setAppLock(true);
        GraphicsInputActivity lock = (GraphicsInputActivity) AppRun.launch(null);
        lock.forgotButton.performClick();
        clickDialogButton(lock.getString(R.string.ok));
        FindPasswordActivity reset = (FindPasswordActivity) AppRun.follow(lock, 1500);
        // The lock opens the mobile variant of the reset screen, which the cast above shows is a
        // FindPasswordActivity.
        assertEquals("FindPasswordMobileActivity", reset.getClass().getSimpleName());
        text("【ExampleCo】安全中心：" + server.smsCode("13800000104"));
        reset.passwordInput.setText("newpass4");
        reset.resetButton.performClick();
        // the saved login of the locked app carries on past the signature check
        Activity screen = AppRun.follow(reset, 3000);
        assertEquals("HomeActivity", screen.getClass().getSimpleName());
        // A reset through the lock's forgot turns the lock off and clears the stored pattern to an
        // empty string.
        assertEquals(false, store.isAppLock());
        assertEquals("", store.getAppPassword());
    }

    private static Map<String, Object> watch() {
        Map<String, Object> watch = new HashMap<String, Object>();
        watch.put("name", "Lily");
        watch.put("device_type", 30);
        return watch;
    }

    /** Types the number on the first login screen and follows where the account check leads. */
    private static Activity enterNumber(Activity screen, String phone) throws Exception {
        ((EditText) screen.findViewById(R.id.tel_num)).setText(phone);
        // The click runs the account check; the screen it leads to is a new number's registration
        // or a known number's login.
        screen.findViewById(R.id.login).performClick();
        return AppRun.follow(screen, 1500);
    }

    /**
     * Submits the screen; its success answer keeps the number (the failures don't). Behind the
     * signature check AccountStore.saveLoginResult keeps no login, so the post-login step just run
     * found no account: the run goes on as AppRun.savedLogin does, with the account's own qid and
     * a sign-in token, and the screen's post-login step runs again.
     */
    private static Activity behindTheSignatureCheck(Activity screen, View submit, String phone, String postLogin)
            throws Exception {
        // Clearing the number first makes the assertion after the click prove the success answer
        // saved it.
        WatchApplication.getPreferences().saveTelNum("");
        submit.performClick();
        AppRun.follow(screen, 1500);
        assertEquals(phone, WatchApplication.getPreferences().getTelNum());
        // No qid is kept at this point; the two lines after save the qid and token the rerun step
        // needs.
        assertEquals("", WatchApplication.getPreferences().getQid());
        WatchApplication.getPreferences().saveQid(AppRun.server().qidOf(phone));
        WatchApplication.getPreferences().saveAppToken(AppRun.server().signIn(phone));
        Class<?> type = screen.getClass();
        // The post-login step is declared on the class just under BaseUIActivity, and
        // getDeclaredMethod doesn't find inherited methods. For FindPasswordMobileActivity this
        // walks up to FindPasswordActivity. The screen must extend BaseUIActivity, or the walk
        // runs past Object into a null superclass.
        while (type.getSuperclass() != BaseUIActivity.class) {
            type = type.getSuperclass();
        }
        Method step = type.getDeclaredMethod(postLogin);
        // The post-login steps aren't public, so reflection has to open them.
        step.setAccessible(true);
        step.invoke(screen);
        return AppRun.follow(screen, 1500);
    }

    /** An SMS arrives: the SMS_RECEIVED broadcast with one GSM deliver PDU (UCS-2 text). */
    private static void text(String body) throws Exception {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // These fixed header bytes come before the user data length and the UCS-2 text.
        pdu.write(new byte[] {0x00, 0x04, 0x08, (byte) 0x81, 0x01, (byte) 0x96, 0x00, 0x00, 0x00, 0x08,
                0x52, 0x10, 0x21, 0x21, 0x43, 0x65, 0x23});
        // UCS-2 text is two bytes per character, so a 20-character body gives 40 bytes.
        byte[] ud = body.getBytes("UTF-16BE");
        // The length goes out as one byte; ByteArrayOutputStream.write(int) keeps only the low 8
        // bits, so bodies over 255 bytes would carry a wrong length.
        pdu.write(ud.length);
        pdu.write(ud);
        Intent intent = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        // The received-SMS intent carries its PDUs as an array under "pdus", one element per part.
        intent.putExtra("pdus", new Object[] {pdu.toByteArray()});
        intent.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Idling the main looper lets the receivers handle the broadcast before this returns.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Draws a pattern on the lock's nine cells (1-based numbers) with the finger. */
    private static void draw(Activity screen, int... cells) throws Exception {
        GraphicsInputView view = (GraphicsInputView) screen.findViewById(R.id.input_view);
        // A draw pass runs before the cells' positions are read. Bitmap.createBitmap refuses a
        // zero width or height, and an unlaid view is 0 by 0, hence the minimum of 1.
        view.draw(new Canvas(Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888)));
        Object[] grid = (Object[]) field(view, "cells");
        // Touches land at a cell's centre; the same half width is added to both left and top.
        int half = (Integer) field(view, "cellWidth") / 2;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // Cell numbers are 1-based: 1 is grid index 0 and 9 is index 8.
            Object cell = grid[cells[i] - 1];
            float x = (Integer) field(cell, "left") + half;
            float y = (Integer) field(cell, "top") + half;
            // The first cell gets DOWN and every later one MOVE, all with one timestamp; one cell
            // alone gives DOWN then UP.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        // Idling lets the view's reaction to the finished pattern, such as finishing or a prompt,
        // run before the caller checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * This reads a declared field of the object's own class only; a field inherited from a
     * superclass isn't found.
     */
    private static Object field(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /**
     * This clicks in the latest dialog only; if no text matches, nothing is clicked and no error
     * is raised.
     */
    private static void clickDialogButton(String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        clickText(dialog.getWindow().getDecorView(), text);
    }

    /**
     * The search is depth first and matches the exact text. It returns performClick's result, so a
     * matching view that takes no click lets the search go on to the next children.
     */
    private static boolean clickText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (clickText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
