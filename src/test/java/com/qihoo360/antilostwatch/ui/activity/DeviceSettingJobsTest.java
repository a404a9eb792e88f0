package com.qihoo360.antilostwatch.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.qihoo360.antilostwatch.AppRun.withText;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qihoo360.antilostwatch.AppRun;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.ui.view.EditTextView;
import com.qihoo360.antilostwatch.ui.widget.SettingItemView;
import com.qihoo360.antilostwatch.ui.widget.WheelTimePickerView;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The watch's settings from the settings tab: ring and silent periods, locating frequency,
 * restart and shutdown, alarm clocks, steps and flowers; each from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingJobsTest {
    /**
     * Set by settingsTab, or by hand in tests that build the account themselves; later asserts
     * read this watch's fields and commands.
     */
    private LocalServer server;
    private String qid;
    private String deviceId;

    @Before
    public void freshStart() throws Exception {
        // The server is taken only after AppRun.fresh(), so each test works against the server
        // that call leaves.
        AppRun.fresh();
        server = AppRun.server();
    }

    /**
     * Some tests start the push service; it is stopped after every test, including tests that
     * never started it.
     */
    @After
    public void stopPush() {
        AppRun.stopPushService();
    }

    /** A saved login with one watch (its admin), then the settings tab of home. */
    private Activity settingsTab(String phone, Map<String, Object> watch) throws Exception {
        qid = AppRun.savedLogin(phone, "secret");
        deviceId = server.addWatch(qid, watch);
        return openSettingsTab();
    }

    private Activity openSettingsTab() throws Exception {
        Activity home = AppRun.launch(null);
        // The chain of screens the launch went through is the failure message, so a wrong landing
        // screen shows its route.
        assertEquals(AppRun.chain.toString(), "HomeActivity", home.getClass().getSimpleName());
        home.findViewById(R.id.tab_setting).performClick();
        // The settings tab is a fragment of home, so home itself is returned and not what follow
        // yields.
        AppRun.follow(home, 500);
        return home;
    }

    /**
     * A null ver leaves "ver" out of the watch; the tests pass versions such as "W362_GSM_6.1.26"
     * where the alarm or restart features depend on them.
     */
    private static Map<String, Object> watch(int type, String ver) {
        Map<String, Object> watch = new HashMap<String, Object>();
        watch.put("name", "Lily");
        watch.put("device_type", type);
        watch.put("dob", "2016-05-01");
        if (ver != null) {
            watch.put("ver", ver);
        }
        return watch;
    }

    // ------------------------------------------------------------------ ring and silence

    @Test
    public void muteAndVolumeAreConfirmedByTheWatchAndShownOnTheNextVisit() throws Exception {
        Activity home = settingsTab("13800001301", watch(30, null));
        // Watch answers reach the phone only through the push service; without it the waits below
        // end only by their timeout.
        AppRun.runStartedPushService();
        Activity ring = openGridItem(home, R.string.device_ring_setting_title);
        assertEquals("DeviceRingSettingActivity", ring.getClass().getSimpleName());
        SettingItemView monitor = (SettingItemView) ring.findViewById(R.id.layout_monitor);
        // The starting state is read so the test holds whichever way the watch starts; every later
        // check is relative to it.
        boolean monitored = monitor.getCurSwitchStatus();

        assertTrue(AppRun.texts(ring).contains(ring.getString(R.string.ring_vibrate_title)));
        // the server takes the change for the watch (errcode 100), and the watch's answer ends the wait
        AppRun.tap(ring, ring.getString(R.string.ring_monitor_title));
        // This same dialog object is checked again after the volume changes, so the waits reuse
        // one dialog.
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        AppRun.follow(ring, 3000);
        // Turning monitoring off stores "0", turning it on stores "1".
        assertEquals(monitored ? "0" : "1", server.watchField(deviceId, "mute_type"));
        assertFalse(waiting.isShowing());
        assertEquals(ring.getString(monitored ? R.string.ring_monitor_mute_success : R.string.ring_monitor_vivrate_success),
                ShadowToast.getTextOfLatestToast());
        assertEquals(!monitored, monitor.getCurSwitchStatus());

        ring.findViewById(R.id.layout_volume).performClick();
        ListView volumes = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // Item 2 is stored as ring_volume "5" and item 0 as "3"; the row shows volume_text at the
        // same index.
        volumes.performItemClick(null, 2, 2);
        AppRun.follow(ring, 3000);
        assertEquals("5", server.watchField(deviceId, "ring_volume"));
        assertFalse(waiting.isShowing());
        assertEquals(ring.getString(R.string.ring_volume_setting_sucess), ShadowToast.getTextOfLatestToast());
        String loud = ring.getResources().getStringArray(R.array.volume_text)[2];
        assertEquals(loud, ((SettingItemView) ring.findViewById(R.id.layout_volume)).getContent());

        // no answer of the watch reaches the phone within 20 s: the wait ends with the failure toast
        AppRun.stopPushService();
        ring.findViewById(R.id.layout_volume).performClick();
        volumes.performItemClick(null, 0, 0);
        AppRun.follow(ring, 1000);
        assertEquals("3", server.watchField(deviceId, "ring_volume"));
        assertTrue(waiting.isShowing());
        // Moves the main looper clock past the 20 s wait so its timeout runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertFalse(waiting.isShowing());
        assertEquals(ring.getString(R.string.ring_monitor_setting_failed), ShadowToast.getTextOfLatestToast());

        ring.finish();
        Activity again = openGridItem(home, R.string.device_ring_setting_title);
        AppRun.follow(again, 1000);
        // The next visit shows the server's values, including the volume saved while the watch
        // never answered.
        assertEquals(!monitored, ((SettingItemView) again.findViewById(R.id.layout_monitor)).getCurSwitchStatus());
        String soft = again.getResources().getStringArray(R.array.volume_text)[0];
        assertEquals(soft, ((SettingItemView) again.findViewById(R.id.layout_volume)).getContent());
    }

    @Test
    public void vibrateIsTurnedOffAndOnAgain() throws Exception {
        Map<String, Object> w = watch(30, null);
        // ring_type 1 shows the vibrate switch on; a click stores "0", the next one "1".
        w.put("ring_type", 1);
        Activity home = settingsTab("13800001311", w);
        Activity ring = openGridItem(home, R.string.device_ring_setting_title);
        assertTrue(((SettingItemView) ring.findViewById(R.id.layout_vibrate)).getCurSwitchStatus());
        ring.findViewById(R.id.layout_vibrate).performClick();
        AppRun.follow(ring, 1000);
        assertEquals("0", server.watchField(deviceId, "ring_type"));
        // No push service runs in this test, so the wait opened by the click ends only by its 20 s
        // timeout; it is run out before the screen closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));

        // the next visit shows it off, and a click turns it on again
        ring.finish();
        ring = openGridItem(home, R.string.device_ring_setting_title);
        AppRun.follow(ring, 1000);
        assertFalse(((SettingItemView) ring.findViewById(R.id.layout_vibrate)).getCurSwitchStatus());
        ring.findViewById(R.id.layout_vibrate).performClick();
        AppRun.follow(ring, 1000);
        assertEquals("1", server.watchField(deviceId, "ring_type"));
    }

    @Test
    public void aSilentPeriodIsSavedAndShownInTheList() throws Exception {
        Activity home = settingsTab("13800001302", watch(30, null));
        Activity ring = openGridItem(home, R.string.device_ring_setting_title);
        ring.findViewById(R.id.layout_silent_time).performClick();
        BaseUIActivity list = (BaseUIActivity) AppRun.follow(ring, 1500);
        assertEquals("SilentTimeActivity", list.getClass().getSimpleName());

        // The first child of the title bar's right side is the add button; the same holds for the
        // alarm list.
        list.getTitleBar().getRightLayout().getChildAt(0).performClick();
        Activity edit = AppRun.follow(list, 1500);
        edit.findViewById(R.id.submit).performClick();
        AppRun.follow(edit, 1500);
        // Robolectric does not hand a finished child's result back on its own, so the list only
        // refreshes after this.
        returnResult(list, edit);

        assertEquals(1, server.records("silence", deviceId).size());
        // Only submit was clicked, so the period saved is the edit screen's default, 08:00 to
        // 16:00.
        assertTrue(AppRun.texts(list).contains(list.getString(R.string.ring_silent_time_format, "08:00", "16:00")));
    }

    // ------------------------------------------------------------------ frequency, restart, shutdown

    @Test
    public void theLocatingFrequencyChosenIsSavedAtTheServer() throws Exception {
        Activity frequency = frequencyScreen(settingsTab("13800001303", watch(20, null)));
        // 1 is assumed when the extra is missing; the test expects the extra to be 0 or 1.
        int before = frequency.getIntent().getIntExtra("frequency", 1);
        // the tip gives the watch's indoor interval in that frequency, as its tracks reported it
        assertEquals(frequency.getString(R.string.positioning_frequency_tips, before == 0 ? "10" : "30"),
                ((TextView) frequency.findViewById(R.id.tips_text)).getText().toString());

        // The other frequency is tapped: from 0 mid, from 1 high, so tick_freq becomes 1 - before
        // (0 -> 1, 1 -> 0).
        AppRun.tap(frequency, frequency.getString(before == 0 ? R.string.layout_mid : R.string.layout_high));
        AppRun.follow(frequency, 1500);
        assertTrue(frequency.isFinishing());
        assertEquals(String.valueOf(1 - before), server.watchField(deviceId, "tick_freq"));
        // at the next start the tip gives the interval of the frequency chosen
        frequency = frequencyScreen(openSettingsTab());
        assertEquals(frequency.getString(R.string.positioning_frequency_tips, before == 0 ? "30" : "10"),
                ((TextView) frequency.findViewById(R.id.tips_text)).getText().toString());
    }

    /** Settings tab -> watch info -> locating frequency. */
    private static Activity frequencyScreen(Activity home) throws Exception {
        home.findViewById(R.id.layout_watch_info).performClick();
        Activity info = AppRun.follow(home, 1500);
        info.findViewById(R.id.layout_frequency).performClick();
        Activity frequency = AppRun.follow(info, 1500);
        assertEquals("SetFrequencyActivity", frequency.getClass().getSimpleName());
        return frequency;
    }

    @Test
    public void theAdminShutsTheWatchDown() throws Exception {
        Activity home = settingsTab("13800001304", watch(30, null));
        openGridItem(home, R.string.watch_remote_shutdown);
        Dialog confirm = ShadowDialog.getLatestDialog();
        withText(confirm.getWindow().getDecorView(), home.getString(R.string.close_device_2)).performClick();
        AppRun.follow(home, 1500);

        List<Map<String, String>> commands = server.commands(deviceId);
        // Only the last command is checked; earlier commands may already be queued for the watch.
        assertEquals("command/shutdown", commands.get(commands.size() - 1).get("path"));
        Dialog finished = ShadowDialog.getLatestDialog();
        // A second dialog, not the confirmation, must be showing once the command is sent.
        assertTrue(finished != confirm && finished.isShowing());
    }

    @Test
    public void aNewerWatchOffersRestartAndTheWatchTakesIt() throws Exception {
        Activity home = settingsTab("13800001305", watch(30, "W362_GSM_6.1.29"));
        openGridItem(home, R.string.watch_remote_shutdown);
        // both rows of the power menu show; the restart is tapped by its words
        View options = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The shutdown row shows next to the restart row.
        assertTrue(AppRun.seen(options, withText(options, home.getString(R.string.watch_remote_shutdown))));
        AppRun.tap(options, home.getString(R.string.settings_remote_reboot));
        AppRun.follow(home, 1500);

        List<Map<String, String>> commands = server.commands(deviceId);
        assertEquals("command/restart", commands.get(commands.size() - 1).get("path"));
        assertEquals(home.getString(R.string.settings_remote_reboot_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFollowerIsRefusedTheShutdown() throws Exception {
        // The watch belongs to another account; the logged-in user is bound as a non-admin
        // (false), so the shutdown must be refused.
        String admin = server.addAccount("13800001399", "secret");
        deviceId = server.addWatch(admin, watch(30, null));
        qid = AppRun.savedLogin("13800001306", "secret");
        server.bindWatch(deviceId, qid, false, "Dad");
        Activity home = openSettingsTab();

        openGridItem(home, R.string.watch_remote_shutdown);
        assertEquals(home.getString(R.string.shutdown_watch_is_not_admin), ShadowToast.getTextOfLatestToast());
        // The refusal happens before any command reaches the server.
        assertTrue(server.commands(deviceId).isEmpty());
    }

    // ------------------------------------------------------------------ alarm clocks

    @Test
    public void twoAlarmsAddedOneEditedOneDeleted() throws Exception {
        // 6.1.26 opens the alarm list, while 6.1.25 gets the old-version dialog below.
        Activity home = settingsTab("13800001307", watch(30, "W362_GSM_6.1.26"));
        home.findViewById(R.id.layout_alarm_clock).performClick();
        BaseUIActivity alarms = (BaseUIActivity) AppRun.follow(home, 1500);
        assertEquals("AlarmClockActivity", alarms.getClass().getSimpleName());

        addAlarm(alarms, "School");
        addAlarm(alarms, "Piano");
        assertEquals(2, server.records("alarm", deviceId).size());
        assertTrue(AppRun.texts(alarms).containsAll(Arrays.asList("School", "Piano")));

        // edit the first: its time becomes 07:30
        ListView list = (ListView) alarms.findViewById(R.id.item_list);
        // A row click opens a menu: item 0 edits, item 1 deletes.
        list.performItemClick(null, 0, 0);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
        Activity edit = AppRun.follow(alarms, 1500);
        assertEquals("School", ((SettingItemView) edit.findViewById(R.id.layout_name)).getContent());
        edit.findViewById(R.id.layout_time).performClick();
        Dialog time = ShadowDialog.getLatestDialog();
        // 450 minutes from midnight is 07:30 (7 * 60 + 30), stored as alarm_time "450".
        find(time.getWindow().getDecorView(), WheelTimePickerView.class).setTimeByMinute(450);
        withText(time.getWindow().getDecorView(), edit.getString(R.string.ok)).performClick();
        // and it rings on Monday and Wednesday, picked by their words
        edit.findViewById(R.id.layout_week).performClick();
        View week = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppRun.seen(week, withText(week, "Saturday")));
        AppRun.tap(week, "Monday");
        AppRun.tap(week, "Wednesday");
        withText(week, edit.getString(R.string.ok)).performClick();
        edit.findViewById(R.id.submit).performClick();
        AppRun.follow(edit, 1500);
        returnResult(alarms, edit);
        // Record 0 is School, the first alarm added.
        assertEquals("450", server.records("alarm", deviceId).get(0).get("alarm_time"));
        // One character per weekday; with Monday and Wednesday picked, characters 1 and 3 are set.
        assertEquals("0101000", server.records("alarm", deviceId).get(0).get("weekday"));
        assertTrue(AppRun.texts(alarms).contains("07:30"));

        // delete the second
        list.performItemClick(null, 1, 1);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).performItemClick(null, 1, 1);
        AppRun.follow(alarms, 1500);
        assertEquals(1, server.records("alarm", deviceId).size());
        assertFalse(AppRun.texts(alarms).contains("Piano"));
    }

    @Test
    public void anAlarmSwitchedOnIsKeptAtTheServer() throws Exception {
        Map<String, Object> wake = new HashMap<String, Object>();
        wake.put("alarm_name", "Wake");
        // 420 minutes is 07:00; is_online 0 is the switch off.
        wake.put("alarm_time", 420);
        wake.put("weekday", "0111110");
        wake.put("ring_id", 1);
        wake.put("is_online", 0);
        qid = AppRun.savedLogin("13800001308", "secret");
        deviceId = server.addWatch(qid, watch(30, "W362_GSM_6.1.26"));
        server.addRecord("alarm", deviceId, wake);
        Activity home = openSettingsTab();
        home.findViewById(R.id.layout_alarm_clock).performClick();
        Activity alarms = AppRun.follow(home, 1500);

        // A row is built straight from the adapter; clicking its switch acts on this alarm even
        // though the row is not on screen.
        View row = ((ListView) alarms.findViewById(R.id.item_list)).getAdapter().getView(0, null, null);
        row.findViewById(R.id.switch_view).performClick();
        AppRun.follow(alarms, 1500);
        assertEquals("1", server.records("alarm", deviceId).get(0).get("is_online"));
        // A new row is built after the reload, so its state comes from the adapter's refreshed
        // data.
        View shown = ((ListView) alarms.findViewById(R.id.item_list)).getAdapter().getView(0, null, null);
        assertTrue(shown.findViewById(R.id.switch_view).isSelected());
    }

    @Test
    public void aWatchBelowTheVersionTableGetsTheOldVersionDialogNotTheAlarms() throws Exception {
        Activity home = settingsTab("13800001309", watch(30, "W362_GSM_6.1.25"));
        home.findViewById(R.id.layout_alarm_clock).performClick();
        // The chain is cleared so an empty chain afterwards proves no screen was opened.
        AppRun.chain.clear();
        AppRun.follow(home, 500);
        assertTrue(AppRun.chain.isEmpty());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(withText(dialog, home.getString(R.string.device_version_no_support_voice_text)));
    }

    @Test
    public void aWatchWithMorePartsThanTheVersionTableOpensTheAlarms() throws Exception {
        // A version with a suffix and more numeric parts than 6.1.26 still opens the alarm list.
        Activity home = settingsTab("13800001312", watch(30, "W461_GSM4.1.52.2_x"));
        home.findViewById(R.id.layout_alarm_clock).performClick();
        Activity alarms = AppRun.follow(home, 1500);
        assertEquals(AppRun.chain.toString(), "AlarmClockActivity", alarms.getClass().getSimpleName());
    }

    // ------------------------------------------------------------------ steps and flowers

    @Test
    public void aWishIsSetEarnedWithAFlowerAndUsed() throws Exception {
        Map<String, Object> w = watch(20, null);
        w.put("flag", 4);
        Activity home = settingsTab("13800001310", w);
        home.findViewById(R.id.layout_sport).performClick();
        Activity state = AppRun.follow(home, 1500);
        assertEquals("DeviceStateActivity", state.getClass().getSimpleName());
        TextView task = (TextView) state.findViewById(R.id.task_button);
        assertEquals(state.getString(R.string.device_state_info_reward_setting), task.getText().toString());

        // a wish of one flower
        AppRun.tap(state, task.getText().toString());
        View wish = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) wish.findViewById(R.id.wish_text_edit)).setText("Zoo");
        ((SeekBar) wish.findViewById(R.id.wish_count_seekbar)).setProgress(0);
        withText(wish, state.getString(R.string.ok)).performClick();
        // The second OK confirms the dialog that follows the wish dialog.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), state.getString(R.string.ok)).performClick();
        AppRun.follow(state, 1500);
        assertEquals("Zoo", server.watchField(deviceId, "wish_text"));
        assertEquals(state.getString(R.string.device_state_info_reward_add), task.getText().toString());

        // a flower reaches it
        task.performClick();
        AppRun.follow(state, 1500);
        assertEquals("1", server.watchField(deviceId, "rf_count"));
        assertEquals(state.getString(R.string.device_state_info_reward_use), task.getText().toString());

        // 5 s later the dialog to use the reward opens by itself, and it is used
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        View use = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(withText(use, state.getString(R.string.device_state_info_reward_use_dialog_title)));
        withText(use, state.getString(R.string.device_state_info_reward_use_dialog_ok)).performClick();
        AppRun.follow(state, 1500);
        assertEquals("0", server.watchField(deviceId, "rf_count"));
        assertEquals(state.getString(R.string.device_state_info_reward_setting), task.getText().toString());
    }

    // ------------------------------------------------------------------ helpers

    /** Clicks the settings tab's grid item with this title and opens what it starts. */
    private static Activity openGridItem(Activity home, int title) throws Exception {
        View item = withText(home.getWindow().getDecorView(), home.getString(title));
        assertNotNull(home.getString(title), item);
        // Climbs up to the grid's direct child, since getPositionForView needs it; a title outside
        // any GridView ends in a failed cast.
        while (!(item.getParent() instanceof GridView)) {
            item = (View) item.getParent();
        }
        GridView grid = (GridView) item.getParent();
        int position = grid.getPositionForView(item);
        grid.performItemClick(item, position, position);
        return AppRun.follow(home, 1500);
    }

    /** Hands the finished child's result to the screen that started it for a result. */
    private static void returnResult(Activity parent, Activity child) throws Exception {
        // The child must have finished so its result code and intent are set.
        assertTrue(child.isFinishing());
        // The child's own intent stands in as the request.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        AppRun.follow(parent, 1000);
    }

    /** Adds an alarm through the edit screen: its name, then save. */
    private static void addAlarm(BaseUIActivity alarms, String name) throws Exception {
        alarms.getTitleBar().getRightLayout().getChildAt(0).performClick();
        Activity edit = AppRun.follow(alarms, 1500);
        assertEquals("AlarmClockEditActivity", edit.getClass().getSimpleName());
        edit.findViewById(R.id.layout_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditTextView) dialog.findViewById(R.id.edittext)).setText(name);
        withText(dialog.getWindow().getDecorView(), edit.getString(R.string.ok)).performClick();
        edit.findViewById(R.id.submit).performClick();
        AppRun.follow(edit, 1500);
        returnResult(alarms, edit);
    }

    /**
     * Depth-first in child order, the view itself first; returns the first match, or null if there
     * is none.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

}
