/*
 * Edits the do-not-disturb settings. A working copy of the enabled flag and three mask longs is
 * loaded from preferences, and the masks are decoded into start and end hours and minutes for
 * display. Edits change only the working copy and the summaries. On onDestroy the copy is compared
 * with preferences, and a MsgMaskCommand request is sent only if something differs.
 * uploadDontDisturb writes the copy back to preferences only when a response has retcode 0.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.qihoo360.antilostwatch.command.MsgMaskCommand;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.http.BaseRequest;
import com.qihoo360.antilostwatch.http.RequestThread;
import com.qihoo360.antilostwatch.api.result.JsonResponse;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.ErrorInfo;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;
import com.qihoo360.antilostwatch.ui.widget.SettingItemView;
import com.qihoo360.antilostwatch.ui.widget.TimePickerView;

/**
 * 系统设置 - 不打扰模式
 */
public class SystemSettingWarningActivity extends ScrollerBaseUIActivity {

    /**
     * 不打扰模式
     */
    private SettingItemView dontDisturbModeItem = null;

    /**
     * 不打扰时间
     */
    private SettingItemView dontDisturbTimeItem = null;

    private SettingItemView alarmInSzItem = null;

    private SettingItemView sosDontDisturbItem = null;

    /**
     * 不打扰时间设置区域
     */
    private View dontDisturbTimeLayout;

    private LinearLayout bleTipsLayout;

    private View btLayout;

    /**
     * Default quiet window is 22:00 to 06:00. loadTimeFromMask restores these values whenever the
     * masks are all zero or fail to decode.
     */
    private int startHour = 22;

    int startMinute = 0;

    private int endHour = 6;

    int endMinute = 0;

    /**
     * Working copy of the mode flag. Preferences are not touched until a response is accepted in
     * uploadDontDisturb.
     */
    boolean dontDisturbEnabled = true;

    /**
     * Mirrors stored masks 1 to 3 by index; saveTimeRange replaces the whole array at once.
     */
    private long[] dontDisturbMask = new long[3];

    private Handler handler;

    private View.OnClickListener modeClickListener = new SystemSettingWarningToggleListener(this);

    private View.OnClickListener timeClickListener = new SystemSettingWarningRefreshListener(this);

    private View.OnClickListener alarmClickListener = new SystemSettingWarningSwitchListener(this);

    private View.OnClickListener sosClickListener = new SystemSettingWarningOptionListener(this);

    private View.OnClickListener extraClickListener = new SystemSettingBleTipsListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        setTitleText(R.string.settings_dont_disturb);
        initTitleBar();
        View view = inflater.inflate(R.layout.layout_system_settings_warning, null);
        addMainView(view);
        // The working copies must be loaded first. refreshDontDisturbMode below reads
        // dontDisturbEnabled, and loadTimeFromMask reads the masks.
        dontDisturbEnabled = getPrefs().isDontDisturbMode();
        dontDisturbMask[0] = getPrefs().getDontDisturbMask1();
        dontDisturbMask[1] = getPrefs().getDontDisturbMask2();
        dontDisturbMask[2] = getPrefs().getDontDisturbMask3();

        dontDisturbTimeLayout = view.findViewById(R.id.layout_is_dont_disturb_time);
        dontDisturbTimeItem = view.findViewById(R.id.layout_dont_disturb_time);
        dontDisturbTimeItem.setOnClickListener(timeClickListener);

        dontDisturbModeItem = view.findViewById(R.id.layout_is_dont_disturb_mode);
        dontDisturbModeItem.setOnClickListener(modeClickListener);
        refreshDontDisturbMode();

        btLayout = view.findViewById(R.id.layout_bt);

        alarmInSzItem = view.findViewById(R.id.layout_is_alarm_in_sz);
        alarmInSzItem.setOnClickListener(alarmClickListener);
        refreshAlarmInSz();

        sosDontDisturbItem = view.findViewById(R.id.layout_sos_dont_disturb);
        sosDontDisturbItem.setOnClickListener(sosClickListener);

        bleTipsLayout = view.findViewById(R.id.ble_tips);
        refreshSosDontDisturb();
        // Decodes the time fields before the summary is drawn; otherwise the summary would show
        // the field defaults instead of the stored window.
        loadTimeFromMask();
        updateTimeSummary(startHour, startMinute, endHour, endMinute);
    }

    /**
     * Mirrors the working flag onto the switch and shows the time row only while the mode is on.
     */
    final void refreshDontDisturbMode() {
        dontDisturbModeItem.setSwitchSelected(dontDisturbEnabled);
        if (dontDisturbEnabled) {
            dontDisturbTimeLayout.setVisibility(View.VISIBLE);
        } else {
            dontDisturbTimeLayout.setVisibility(View.GONE);
        }
    }

    void updateTimeSummary(int startHour, int startMinute, int endHour,
                                   int endMinute) {
        try {
            String end;
            // Compares both times as seconds since midnight. For 22:00 to 06:00, 21600 is not
            // greater than 79200, so the end is shown with the next-day text. Equal times also
            // take the next-day branch.
            if ((endHour * 3600 + endMinute * 60) > (startHour * 3600 + startMinute * 60)) {
                end = String.format("%02d:%02d", endHour, endMinute);
            } else {
                String time = String.format("%02d:%02d", endHour, endMinute);
                end = context.getString(R.string.settings_is_dont_disturb_time_next_day, time);
            }
            String start = String.format("%02d:%02d", startHour, startMinute);
            dontDisturbTimeItem.setContent(context.getString(R.string.settings_is_dont_disturb_time_all, start, end));
            dontDisturbModeItem.setSummary(getString(R.string.settings_is_dont_disturb_mode_sub, start, end));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts both times to seconds since midnight (23:30 is 84600) and encodes the pair into
     * three longs. Fields change only if encoding succeeds. The start and end hours and the new
     * mask are stored, while the minute fields keep their earlier values and the summary is drawn
     * with them.
     */
    final void saveTimeRange(int startHour, int startMinute, int endHour,
                             int endMinute, int repeat) {
        int beginRange = startHour * 3600 + startMinute * 60;
        int endRange = endHour * 3600 + endMinute * 60;
        int[] range = {beginRange, endRange};

        long[] result = new long[3];
        boolean ret = CommonUtils.encodeDontDisturb(range, result);
        if (ret) {
            this.startHour = startHour;
            this.endHour = endHour;
            this.dontDisturbMask = result;
            updateTimeSummary(this.startHour, this.startMinute, this.endHour,
                    this.endMinute);
        }
    }

    /**
     * Parses the server reply. A missing retcode counts as 1, so it takes the error path. On
     * retcode 0 it stores the given flag together with the current working masks. A reply without
     * errcode makes getInt throw, and the catch then shows error -1.
     */
    void uploadDontDisturb(String response, String request,
                                   boolean enabled) {
        try {
            JsonResponse jsonResponse = new JsonResponse();
            final JsonParser parser = new JsonParser();
            parser.setResult(jsonResponse);
            parser.parseJson(response);
            int retcode = jsonResponse.optInt("retcode", 1);
            if (retcode == 0) {
                getPrefs().setDontDisturbMode(enabled);
                getPrefs().setDontDisturbMask1(dontDisturbMask[0]);
                getPrefs().setDontDisturbMask2(dontDisturbMask[1]);
                getPrefs().setDontDisturbMask3(dontDisturbMask[2]);
            } else {
                int errcode = jsonResponse.getInt("errcode");
                ErrorInfo errorInfo = ErrorHelper.createError(context, errcode);
                errorInfo.type = 1;
                errorInfo.callback = null;
                ErrorHelper.handleError(context, errorInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorHelper.showError(context, -1);
        }

    }

    /**
     * Nothing is sent when the flag and all three masks match preferences. Otherwise a set request
     * carries the three masks and the flag; the callback is given this activity and the new flag.
     */
    private void syncDontDisturb(long[] mask, boolean enabled) {
        long[] oldMask = new long[3];
        boolean oldEnabled = getPrefs().isDontDisturbMode();
        oldMask[0] = getPrefs().getDontDisturbMask1();
        oldMask[1] = getPrefs().getDontDisturbMask2();
        oldMask[2] = getPrefs().getDontDisturbMask3();
        if (enabled != oldEnabled || mask[0] != oldMask[0]
                || mask[1] != oldMask[1] || mask[2] != oldMask[2]) {
            try {
                SystemSettingWarningCallback uploadSettingsCallback = new SystemSettingWarningCallback(
                        this,
                        enabled,
                        null);
                // The flag is sent as 1 or 0.
                int isOn = enabled ? 1 : 0;
                BaseRequest command = new MsgMaskCommand();
                command.putParam("action", "set");
                command.putParam("msg_mask1", mask[0]);
                command.putParam("msg_mask2", mask[1]);
                command.putParam("msg_mask3", mask[2]);
                command.putParam("is_on", isOn);
                RequestThread thread = new RequestThread();
                thread.setListener(uploadSettingsCallback);
                thread.startRequest(command);
            } catch (Exception e) {
                ErrorHelper.showError(context, -1);
            }
        }
    }

    /**
     * Reads isAlarmInSz straight from preferences; this value has no working copy.
     */
    final void refreshAlarmInSz() {
        boolean enabled = getPrefs().isAlarmInSz();
        alarmInSzItem.setSwitchSelected(enabled);
    }

    /**
     * Likewise reads isSosDontDisturb directly from preferences.
     */
    final void refreshSosDontDisturb() {
        boolean enabled = getPrefs().isSosDontDisturb();
        sosDontDisturbItem.setSwitchSelected(enabled);
    }

    /**
     * The picker is seeded only with the start and end hours. Confirm goes to
     * DndTimeConfirmListener, which is given the picker and the dialog.
     */
    final void showTimePicker() {
        CustomDialog dialog = new CustomDialog(context);
        TimePickerView timePickerView = new TimePickerView(context);
        timePickerView.setStartHour(startHour);
        timePickerView.setEndHour(endHour);

        dialog.setTitle(R.string.settings_is_dont_disturb_time_title);

        dialog.setNegativeButton(R.string.cancel, new SystemSettingWarningDismissListener(this, dialog),
                R.style.button_default);
        dialog.setPositiveButton(R.string.ok, new DndTimeConfirmListener(this, timePickerView, dialog),
                R.style.button_default);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        dialog.setFixBodyView(timePickerView.getContentView(), params);

        dialog.show();
    }

    /**
     * Decoding is skipped when all three masks are zero, leaving the 22:00 to 06:00 defaults. A
     * decoded start of 79200 seconds gives 22:00.
     */
    private void loadTimeFromMask() {
        boolean decode = false;
        int[] range = new int[2];
        if (dontDisturbMask[0] != 0 || dontDisturbMask[1] != 0 || dontDisturbMask[2] != 0) {
            decode = CommonUtils.decodeDontDisturb(range, dontDisturbMask);
        }

        startHour = 22;
        startMinute = 0;
        endHour = 6;
        endMinute = 0;

        if (decode) {
            int startSeconds = range[0];
            int endSeconds = range[1];
            startHour = startSeconds / 60 / 60;
            startMinute = (startSeconds / 60) % 60;
            endHour = endSeconds / 60 / 60;
            endMinute = (endSeconds / 60) % 60;
        }
        // Wraps hours into 0 to 23, so an end of 86400 seconds (24:00) becomes 00:00.
        startHour %= 24;
        endHour %= 24;
    }

    /**
     * The edits made on this screen are sent only here, when the screen is left.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        syncDontDisturb(dontDisturbMask, dontDisturbEnabled);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
