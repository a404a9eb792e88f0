package com.qihoo360.antilostwatch.ui.activity;

import static com.qihoo360.antilostwatch.AppRun.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo360.antilostwatch.AppRun;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.ui.widget.SettingItemView;
import com.qihoo360.antilostwatch.ui.widget.WheelTimePickerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The screens' shared parts at work: the title bar of the base screens, setting rows, the list
 * dialog and the wheel time picker, each reached through the app's own navigation from home.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedWidgetsTest {

    @Before
    public void freshApp() throws Exception {
        AppRun.fresh();
    }

    @Test
    public void settingsScreenShowsItsTitleARowTogglesItsSettingAndBackCloses() throws Exception {
        // There is no period and the watch id is not needed here, so a throwaway array takes it.
        Activity home = home("13800000061", null, new String[1]);
        home.findViewById(R.id.tab_setting).performClick();
        AppRun.follow(home, 500);
        home.findViewById(R.id.layout_settings).performClick();
        BaseUIActivity screen = (BaseUIActivity) AppRun.follow(home, 1500);
        assertEquals("SystemSettingActivity", screen.getClass().getSimpleName());
        assertEquals(screen.getString(R.string.settings),
                ((TextView) screen.getTitleBar().findViewById(R.id.title_bar_title)).getText().toString());

        SettingItemView row = (SettingItemView) screen.findViewById(R.id.home_show_map_line);
        assertTrue(AppRun.texts(screen).contains(screen.getString(R.string.settings_home_map_line)));
        // The setting is read first, so the test holds whichever state it starts in.
        boolean before = screen.getSettings().isHomeMapLine();
        row.performClick();
        assertEquals(!before, screen.getSettings().isHomeMapLine());
        assertEquals(!before, row.getCurSwitchStatus());

        // The title bar's left button closes the screen.
        screen.getTitleBar().findViewById(R.id.title_bar_left).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aListDialogChoiceDeletesTheSilentPeriod() throws Exception {
        Map<String, Object> period = new HashMap<String, Object>();
        // Times are minutes from midnight: 600 is 10:00 and 720 is 12:00, the "10:00" and "12:00"
        // in the row text below.
        period.put("start_time", 600);
        period.put("end_time", 720);
        period.put("weekday", "0111110");
        // This one-element array is an out parameter that home() fills with the watch id.
        String[] deviceId = new String[1];
        Activity list = silentTimes("13800000062", period, deviceId);
        String shown = list.getString(R.string.ring_silent_time_format, "10:00", "12:00");
        assertTrue(AppRun.texts(list).contains(shown));

        ((ListView) list.findViewById(R.id.item_list)).performItemClick(null, 0, 0);
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView items = find(menu.getWindow().getDecorView(), ListView.class);
        // Delete is the second entry, index 1, of the menu the row opens.
        assertEquals(list.getString(R.string.delete), String.valueOf(items.getAdapter().getItem(1)));
        items.performItemClick(null, 1, 1);
        AppRun.follow(list, 1500);

        assertFalse(menu.isShowing());
        // The deletion must reach the server, not only the list.
        assertTrue(AppRun.server().records("silence", deviceId[0]).isEmpty());
        assertFalse(AppRun.texts(list).contains(shown));
    }

    @Test
    public void anHourTurnedOnTheWheelIsTheStartTimeSaved() throws Exception {
        String[] deviceId = new String[1];
        BaseUIActivity list = (BaseUIActivity) silentTimes("13800000063", null, deviceId);
        list.getTitleBar().getRightLayout().getChildAt(0).performClick();
        Activity edit = AppRun.follow(list, 1500);
        assertEquals("SilentTimeEditActivity", edit.getClass().getSimpleName());

        SettingItemView start = (SettingItemView) edit.findViewById(R.id.layout_start_time);
        assertTrue(AppRun.texts(edit).contains(edit.getString(R.string.ring_silent_time_start)));
        start.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        WheelTimePickerView picker = find(dialog.getWindow().getDecorView(), WheelTimePickerView.class);
        // The picker starts at 480 minutes, 08:00.
        assertEquals(480, picker.getTimeByMinute());
        // Drags the hour wheel up by two rows: 08:00 becomes 10:00.
        View hours = picker.getChildAt(0);
        // The wheel's row is taken as 40 dp. At density 1 that is 40 px, so the moves go to 280,
        // 260, 240 and 220 px and the release at 220 px, two rows up.
        float row = 40 * edit.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        hours.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        for (int i = 1; i <= 4; i++) {
            hours.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, 300 - i * row / 2, 0));
        }
        hours.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 300 - 2 * row, 0));
        withText(dialog.getWindow().getDecorView(), edit.getString(R.string.ok)).performClick();
        assertFalse(dialog.isShowing());
        // 10:00 shows only after OK; dragging alone leaves the row unchanged.
        assertEquals("10:00", start.getContent());

        edit.findViewById(R.id.submit).performClick();
        AppRun.follow(edit, 1500);
        List<Map<String, String>> saved = AppRun.server().records("silence", deviceId[0]);
        assertEquals(1, saved.size());
        // 10:00 is saved as 600 minutes (10 × 60).
        assertEquals("600", saved.get(0).get("start_time"));
        // The end was never touched, so 960 is the editor's own end time, 16:00.
        assertEquals("960", saved.get(0).get("end_time"));
        assertTrue(edit.isFinishing());
    }

    /**
     * Home of a saved login with one watch of the third kind (the kind with ring settings) and,
     * if given, a silent period of it.
     */
    private static Activity home(String phone, Map<String, Object> period, String[] deviceId) throws Exception {
        String qid = AppRun.savedLogin(phone, "secret");
        Map<String, Object> watch = new HashMap<String, Object>();
        watch.put("name", "Lily");
        // Type 30 is the kind whose settings tab has the ring grid item.
        watch.put("device_type", 30);
        deviceId[0] = AppRun.server().addWatch(qid, watch);
        // With no period given, the watch starts without any silence record.
        if (period != null) {
            AppRun.server().addRecord("silence", deviceId[0], period);
        }
        return AppRun.launch(null);
    }

    /** Settings tab, its ring grid item, then the ring screen's silent time row. */
    private static Activity silentTimes(String phone, Map<String, Object> period, String[] deviceId) throws Exception {
        Activity home = home(phone, period, deviceId);
        home.findViewById(R.id.tab_setting).performClick();
        AppRun.follow(home, 500);
        View item = withText(home.getWindow().getDecorView(), home.getString(R.string.device_ring_setting_title));
        // This climbs from the label to the grid's direct child. A label outside any GridView ends
        // in an exception, not a false result.
        while (!(item.getParent() instanceof GridView)) {
            item = (View) item.getParent();
        }
        GridView grid = (GridView) item.getParent();
        // The position comes from the grid, so the click matches the item the adapter placed
        // there.
        int position = grid.getPositionForView(item);
        grid.performItemClick(item, position, position);
        Activity ring = AppRun.follow(home, 1500);
        assertEquals("DeviceRingSettingActivity", ring.getClass().getSimpleName());
        assertTrue(AppRun.texts(ring).contains(ring.getString(R.string.ring_silent_time_title)));
        ring.findViewById(R.id.layout_silent_time).performClick();
        Activity list = AppRun.follow(ring, 1500);
        assertEquals("SilentTimeActivity", list.getClass().getSimpleName());
        return list;
    }


    /**
     * This searches depth-first, the view itself included, and returns the first match in child
     * order or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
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
