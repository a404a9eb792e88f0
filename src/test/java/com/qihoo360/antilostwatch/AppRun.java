package com.qihoo360.antilostwatch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.qihoo360.antilostwatch.manager.AppUtils;
import com.qihoo360.antilostwatch.manager.SettingsStore;
import com.qihoo360.antilostwatch.manager.SettingsStore2;
import com.qihoo360.antilostwatch.service.PushService;
import com.qihoo360.antilostwatch.ui.activity.NoDisplayActivity;
import com.qihoo360.antilostwatch.update.DebugConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Runs the app the way a person starts it, for the tests and the launcher: the server stand-in on
 * this machine, the manifest's launcher activity, then each activity the app itself starts.
 */
public final class AppRun {
    /**
     * Shared by all tests in the JVM and started once, by server().
     */
    private static LocalServer server;
    private static ServiceController<PushService> push;
    /**
     * Simple names of the activities opened by launch and follow, in order, plus a marker where
     * launch stepped past the signature check.
     */
    public static final List<String> chain = new ArrayList<String>();
    /** The intents started for other apps, which follow does not open. */
    public static final List<Intent> outside = new ArrayList<Intent>();
    /** The activities this test opened, oldest first. */
    public static final List<Activity> opened = new ArrayList<Activity>();

    private AppRun() {
    }

    /**
     * Robolectric gives each test a new application, but the app's singletons (the database
     * helper, the settings stores, the managers) outlive it in one sandbox: a test calls this
     * first so the app runs on its own application's data, as after a fresh process start.
     */
    public static void fresh() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each of these statics is set to null, so its owner builds a new one on this application.
        // A renamed field makes getDeclaredField throw and fails every test.
        String[][] singletons = {
            {"com.j256.ormlite.android.apptools.OpenHelperManager", "helper"},
            {"com.qihoo360.antilostwatch.manager.SettingsStore", "instance"},
            {"com.qihoo360.antilostwatch.manager.CommonUtils", "dbHelper"},
            {"com.qihoo360.antilostwatch.ui.view.red_point.RedPointManager", "instance"},
            {"com.qihoo360.antilostwatch.ui.activity.tabs.TabNotifier", "instance"},
            {"com.qihoo360.antilostwatch.manager.SplashManager", "instance"},
            {"com.qihoo360.antilostwatch.manager.DataStreamLoader", "instance"},
            {"com.qihoo360.antilostwatch.manager.BluetoothMonitor", "instance"},
            {"com.qihoo360.antilostwatch.manager.RequestManager", "instance"},
            {"com.qihoo360.antilostwatch.manager.TrackObservable", "instance"},
            {"com.qihoo360.antilostwatch.manager.PageTransition", "instance"},
            {"com.qihoo360.antilostwatch.manager.UpdateChecker", "instance"},
            {"com.qihoo360.antilostwatch.WatchApplication", "currentUser"},
            {"com.qihoo360.antilostwatch.update.UpdateManager", "latest"},
            {"com.qihoo360.antilostwatch.update.UpdateManager", "latestUrl"},
            {"com.qihoo360.antilostwatch.update.UpdateManager", "downloader"},
            {"com.qihoo360.antilostwatch.ui.activity.history.im_item_view.PlaybackManager", "instance"},
            {"com.qihoo360.antilostwatch.WatchApplication", "sharedList"},
            {"com.qihoo360.antilostwatch.ui.activity.kid_search.KidSearchObservable", "instance"},
            {"com.qihoo360.antilostwatch.ui.activity.payment.ServiceExpiryManager", "instance"},
            {"android.support.v4.content.LocalBroadcastManager", "mInstance"},
        };
        for (String[] s : singletons) {
            setStatic(Class.forName(s[0]), s[1], null);
        }
        // Reset together with the helper, so ORMLite's use count starts again at 0.
        setStatic(Class.forName("com.j256.ormlite.android.apptools.OpenHelperManager"), "instanceCount", 0);
        setStatic(Class.forName("com.qihoo360.antilostwatch.manager.ErrorHelper"), "dialogShowing", false);
        // Must come after the nulling above, so getInstance builds a store on this test's
        // application.
        setStatic(WatchApplication.class, "passwordManager", SettingsStore.getInstance(app));
        setStatic(WatchApplication.class, "preferences", new SettingsStore2(app));
        // A download flag left by an earlier test would send CheckUpgradeActivity straight to the
        // download dialog.
        com.qihoo360.antilostwatch.update.UpdateManager.updating = false;
        outside.clear();
        opened.clear();
        // The server stays up across tests, so the address set in server() stays valid.
        if (server != null) {
            server.clear();
        }
    }

    /**
     * setAccessible reaches private fields; a static final field still throws
     * IllegalAccessException.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Starts the server stand-in once and points the app's settings at it. */
    public static synchronized LocalServer server() throws Exception {
        if (server == null) {
            server = new LocalServer().start();
            // Set both ways: the property for a DebugConfig that loads later, and setServiceServer
            // for one already loaded. Both must happen before ServerApi loads.
            System.setProperty(DebugConfig.PROPERTY_SERVICE_SERVER, server.url());
            DebugConfig.setServiceServer(server.url());
            com.qihoo.a.c.pushUrl = server.pushUrl();
        }
        return server;
    }

    /**
     * Signs a new account in at the server stand-in and saves the login the way the app keeps it
     * (qid and token), as a login that got past the signature check would have; returns the qid.
     */
    public static String savedLogin(String phone, String password) throws Exception {
        server();
        String qid = server.addAccount(phone, password);
        String token = server.signIn(phone);
        // Stored the way the app's own login stores them, so the app starts already logged in.
        WatchApplication.getPreferences().saveQid(qid);
        WatchApplication.getPreferences().saveAppToken(token);
        WatchApplication.getPreferences().saveRsaKey(server.publicKey());
        return qid;
    }

    /** Boots the launcher activity and follows the activities the app starts. */
    public static Activity launch(Intent extras) throws Exception {
        server();
        WatchApplication.getPreferences().saveRsaKey(server.publicKey());
        // Only chain is cleared here. opened is cleared only by fresh, so it keeps the activities
        // of earlier launches in the same test.
        chain.clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoDisplayActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // setup runs the whole start: create, start, resume and visible.
        Activity first = Robolectric.buildActivity(NoDisplayActivity.class, intent).setup().get();
        chain.add(first.getClass().getSimpleName());
        opened.add(first);
        Activity current = follow(first, 3000);
        if (current instanceof MainActivity && current.isFinishing()) {
            // CommonUtils.isAppUsable (the signing-certificate check) stops the splash here, as it
            // must on a host without the app's certificate: the run goes on behind the check,
            // where the splash would have gone.
            // The splash's next branch is a pending forced update, then the navigation.
            chain.add("(behind the signature check)");
            SettingsStore2 prefs = WatchApplication.getPreferences();
            // A forced update counts as pending only when it was stored for the version now
            // installed.
            if (prefs.getUpdateForce() == 1 && AppUtils.getVersionName(current).equals(prefs.getUpdateOldVersion())) {
                // openUpdateDialog is private, hence the reflection; renaming it fails here with
                // NoSuchMethodException.
                Method open = MainActivity.class.getDeclaredMethod("openUpdateDialog");
                open.setAccessible(true);
                open.invoke(current);
            } else {
                ((MainActivity) current).navigateAfterSplash();
            }
            current = follow(current, 3000);
        }
        return current;
    }

    /**
     * Runs the main looper for up to waitMs, its clock moving with real time (so delayed posts and
     * other threads' posts both run), and opens each activity started meanwhile.
     */
    public static Activity follow(Activity current, long waitMs) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + waitMs;
        // the main looper's clock moves on by waitMs too, however slowly a loaded machine runs
        long advanced = 0;
        // The loop ends only when both hold: waitMs of real time for other threads, and waitMs of
        // looper time for delayed posts. With waitMs 3000 that is at least 150 idle steps of 20
        // ms.
        while (System.currentTimeMillis() < end || advanced < waitMs) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            advanced += 20;
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                // Sleeps only when nothing started, which gives other threads real time to post.
                Thread.sleep(20);
                continue;
            }
            // An implicit intent has no component and also counts as outside.
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                // for another app (the installer, the browser, the dialer ...)
                outside.add(next);
                // Not opened; the loop goes on with the same activity.
                continue;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            // The earlier activity is not paused or stopped; it stays in its last state.
            current = Robolectric.buildActivity(type, next).setup().get();
            chain.add(type.getSimpleName());
            opened.add(current);
            // A new activity restarts both clocks, so the wait counts from the last start.
            end = System.currentTimeMillis() + waitMs;
            advanced = 0;
        }
        return current;
    }

    /**
     * Follows the app in 100 ms steps until the condition holds, for up to 60 s of real time (a
     * busy machine runs the app's other threads late); whether it holds.
     */
    public static boolean until(Activity current, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        // The condition is checked first, so one that already holds returns true without running
        // the looper.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // Each step runs at least 100 ms of looper time. The returned activity is dropped and
            // the next step passes the same current again.
            follow(current, 100);
        }
        return true;
    }

    /** The command the server sent the watch last over the given path, or null. */
    public static Map<String, String> lastCommand(LocalServer server, String deviceId, String path) {
        // Keeps the last match, not the first.
        Map<String, String> found = null;
        for (Map<String, String> command : server.commands(deviceId)) {
            if (path.equals(command.get("path"))) {
                found = command;
            }
        }
        return found;
    }

    /** Runs the PushService starts the app asked for, as the system would; the service, or null. */
    public static PushService runStartedPushService() {
        Intent started;
        // Each started service is taken off the queue; those for other services are dropped.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(PushService.class.getName())) {
                // One controller serves every start, as the system keeps one running service;
                // startId is always 1.
                if (push == null) {
                    push = Robolectric.buildService(PushService.class, started).create();
                }
                push.withIntent(started).startCommand(0, 1);
            }
        }
        return push == null ? null : push.get();
    }

    /** Stops the push service runStartedPushService ran (from a test's @After). */
    public static void stopPushService() {
        if (push != null) {
            // Set to null so the next test builds a new service.
            push.destroy();
            push = null;
        }
    }

    /**
     * Ends the SMS resend countdowns a test left running (from a test's @After). Each counts on its
     * own thread for up to 120 s, posting its label to the screen every second; one that lands
     * while Robolectric builds the next test's application lays the old screen out before there
     * is an activity thread, and fails that test. Raises the flags with which each screen stops
     * its last countdown before the next, and waits the one-second tick for the threads to end.
     */
    public static void endCountdowns(List<AtomicBoolean> stopFlags) throws Exception {
        for (AtomicBoolean stop : stopFlags) {
            stop.set(true);
        }
        // 1500 ms covers the one-second tick with room to spare. idle then runs the labels the
        // threads posted meanwhile, while this test's application still exists.
        if (!stopFlags.isEmpty()) {
            Thread.sleep(1500);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The first view under this one (itself included) that shows exactly this text, or null. */
    public static View withText(View view, String text) {
        // Needs an exact match of the whole text; a null text throws.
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

    /** The texts a person sees on the activity's screen, top to bottom. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // isShown also looks at the ancestors, so the children of a hidden view are skipped too.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are left out and the rest are trimmed.
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Lays the screen (or dialog) out at 480x800, as screenshot draws it. */
    private static void layout(View root) {
        // EXACTLY forces 480x800 whatever the content asks for.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** Whether a person sees the view on the screen laid out at 480x800: shown, some pixels high and wide, its top, bottom and sides on it. */
    public static boolean seen(View root, View view) {
        if (view == null) {
            return false;
        }
        layout(root);
        int top = 0;
        int left = 0;
        // Adds each level's offset minus its parent's scroll, up to root. The view must lie under
        // root, or the cast throws when getParent stops returning a View.
        for (View v = view; v != root; v = (View) v.getParent()) {
            top += v.getTop() - ((View) v.getParent()).getScrollY();
            left += v.getLeft() - ((View) v.getParent()).getScrollX();
        }
        // A partly visible view counts: top -10 with height 50 is seen, since -10 + 50 = 40 > 0.
        return view.isShown() && view.getHeight() > 0 && view.getWidth() > 0 && top < 800
                && top + view.getHeight() > 0 && left < 480 && left + view.getWidth() > 0;
    }

    /** Taps the words a person sees on the screen: the view that shows them or the nearest around it that takes taps. */
    public static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Taps the words a person sees on a screen or dialog; a list's row is tapped as its item. */
    public static void tap(View root, String text) {
        layout(root);
        View view = withText(root, text);
        // Walks up until a view takes taps or sits directly in a list. Walking off the top gives
        // null, which seen rejects.
        while (view != null && !takesTaps(view) && !(view.getParent() instanceof AdapterView)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        // Checks the view that will get the tap, not the text view that was found.
        if (!seen(root, view)) {
            throw new AssertionError("no " + text + " to tap on the screen");
        }
        if (takesTaps(view)) {
            view.performClick();
        } else {
            // Reached only for a direct child of a list that has no listener of its own.
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        }
    }

    /** A view with a click listener, or a check box or switch, which toggles itself. */
    private static boolean takesTaps(View view) {
        return view.hasOnClickListeners() || view instanceof CompoundButton;
    }

    /** Lays the screen out at 480x800 and saves it as a PNG (needs GraphicsMode NATIVE). */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        layout(root);
        // 480 x 800 pixels at 4 bytes each is 1 536 000 bytes in memory.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            // The file is closed even when compress throws.
            out.close();
        }
    }
}
