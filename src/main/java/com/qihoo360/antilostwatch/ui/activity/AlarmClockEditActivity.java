package com.qihoo360.antilostwatch.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qihoo360.antilostwatch.api.listener.json.JsonParser;
import com.qihoo360.antilostwatch.api.result.JsonResponse;
import com.qihoo360.antilostwatch.command.AlarmSaveRequest;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.http.AsyncRequestTask;
import com.qihoo360.antilostwatch.http.BaseRequest;
import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.LoadingDialog;
import com.qihoo360.antilostwatch.manager.TimeFormatter;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;
import com.qihoo360.antilostwatch.ui.view.EditTextView;
import com.qihoo360.antilostwatch.ui.view.WeekSelectorView;
import com.qihoo360.antilostwatch.ui.widget.SettingItemView;
import com.qihoo360.antilostwatch.ui.widget.WheelTimePickerView;

/**
 * Adds (no "id" extra) or edits one alarm clock of the watch "uid": name, time, week days and
 * ring type. Saving goes to /alarm/add or /alarm/modify; on success the list screen gets
 * RESULT_OK with is_need_reload.
 */
public class AlarmClockEditActivity extends ScrollerBaseUIActivity {
    private String deviceId = "";
    private int alarmId = 0;
    private String originalName;
    private int originalTime;
    private String originalWeek;
    private int originalRing;
    String name;
    int time;
    String week;
    int ring;
    /** The ring chosen in the open ring dialog, committed to ring by its OK button. */
    int tempRing;
    /** Preview of the chosen ring; stopped when the ring dialog closes. */
    Ringtone ringPlayer;
    SettingItemView nameItem;
    SettingItemView timeItem;
    SettingItemView weekItem;
    SettingItemView ringItem;
    Button submitButton;
    InputMethodManager inputMethodManager;
    private LoadingDialog loadingDialog;

    private View.OnClickListener clickListener = new AlarmEditClickListener(this);

    static void applyAlarmName(AlarmClockEditActivity activity, String name) {
        if (!name.equals(activity.name)) {
            activity.name = name;
            activity.refreshView();
        }
    }

    /**
     * Plays the ring of the given type (1 or 2) as a preview, replacing any preview playing.
     */
    static void updateAlarmType(AlarmClockEditActivity activity, int ring) {
        try {
            if (activity.ringPlayer != null) {
                activity.ringPlayer.stop();
            }
            activity.ringPlayer = RingtoneManager.getRingtone(activity.context, RingtoneManager.getDefaultUri(
                    ring == 2 ? RingtoneManager.TYPE_NOTIFICATION : RingtoneManager.TYPE_ALARM));
            if (activity.ringPlayer != null) {
                activity.ringPlayer.play();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the save reply; on retcode 0 the list screen is told to reload from the server.
     */
    static void applySubmitResult(AlarmClockEditActivity activity, String json, String name) {
        activity.dismissLoadingDialog();
        boolean success = false;
        int errCode = -1;
        try {
            JsonResponse jsonRespose = new JsonResponse();
            JsonParser jsonParser = new JsonParser(jsonRespose, null);
            jsonParser.parseJson(json);
            if (jsonRespose.getInt("retcode") == 0) {
                success = true;
            } else {
                errCode = jsonRespose.getInt("errcode");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (success) {
            Intent data = new Intent();
            data.putExtra("is_need_reload", true);
            // -1 is RESULT_OK.
            activity.setResult(-1, data);
            activity.onBackPressed();
        } else {
            ErrorHelper.showError(activity.context, errCode);
        }
    }

    private void dismissLoadingDialog() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();
        } catch (Exception e) {
        }
    }

    private void showLoadingDialog(String text) {
        try {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(context);
                loadingDialog.setCancelable(false);
            }
            if (text == null) {
                text = this.context.getString(R.string.loading_msg);
            }
            loadingDialog.setLoadingText(text);
            if (!loadingDialog.isShowing())
                loadingDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * New alarms (alarmId 0) can always be submitted; existing ones only after a value differs from
     * the one passed in.
     */
    final void refreshView() {
        boolean enable = (this.alarmId == 0)
                || !this.originalName.equals(this.name)
                || (this.originalTime != this.time)
                || !this.originalWeek.equals(this.week)
                || (this.originalRing != this.ring);
        nameItem.setContent(name);
        timeItem.setContent(TimeFormatter.formatDuration(time));
        String weekText = TimeFormatter.formatWeekMask(week);
        if (weekText.length() == 0)
            weekText = getString(R.string.alarm_clock_setting_week_null);
        weekItem.setContent(weekText);
        ringItem.setContent(ring == 2 ? R.string.alarm_clock_ring_2 : R.string.alarm_clock_ring_1);
        submitButton.setEnabled(enable);
    }

    final void showNameDialog() {
        CustomDialog dialog = new CustomDialog(this.context);
        dialog.setTitle(R.string.alarm_clock_name);
        View view = layoutInflater.inflate(R.layout.dialog_edittext_view, null);
        EditTextView nameInput = (EditTextView) view.findViewById(R.id.edittext);
        nameInput.setText(name);
        nameInput.setSelection(nameInput.getText().length());
        nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        dialog.setContentView(view);
        dialog.setOnShowListener(new AlarmNameInputShowListener(this, nameInput));
        dialog.setOnDismissListener(new AlarmNameInputDismissListener(this, nameInput));
        dialog.setNegativeButton(R.string.cancel, new AlarmClockEditCancelListener(this, dialog), R.style.button_default);
        dialog.setPositiveButton(R.string.ok, new AlarmNameConfirmListener(this, nameInput, dialog), R.style.button_default);
        dialog.show();
    }

    /**
     * minute is minutes since midnight.
     */
    final void showTimePicker(int type, int minute) {
        CustomDialog dialog = new CustomDialog(this.context);
        WheelTimePickerView timeWheel = new WheelTimePickerView(this.context);
        timeWheel.setTimeByMinute(minute);
        dialog.setTitle(R.string.alarm_clock_time);
        dialog.setNegativeButton(R.string.cancel, new AlarmClockEditCloseListener(this, dialog), R.style.button_default);
        dialog.setPositiveButton(R.string.ok, new AlarmTimePickConfirmListener(this, timeWheel, dialog), R.style.button_default);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.gravity = 17;
        dialog.setFixBodyView(timeWheel, layoutParams);
        dialog.show();
    }

    final void showWeekDialog(int day) {
        WeekSelectorView selectWeek = new WeekSelectorView(this.context);
        CustomDialog dialog = new CustomDialog(this.context);
        selectWeek.setValidity(day);
        dialog.setTitle(R.string.alarm_clock_week);
        int margin = this.context.getApplicationContext().getResources()
                .getDimensionPixelSize(R.dimen.dialog_base_padding);
        dialog.setBodyViewWithPadding(selectWeek, margin, 0, margin, 0);
        dialog.setNegativeButton(R.string.cancel, new AlarmClockEditDismissListener(this, dialog), R.style.button_default);
        dialog.setPositiveButton(R.string.ok, new AlarmWeekConfirmListener(this, dialog, selectWeek), R.style.button_default);
        dialog.show();
    }

    final void showRingDialog() {
        tempRing = ring;
        CustomDialog dialog = new CustomDialog(this.context);
        dialog.setTitle(R.string.alarm_clock_ring);
        View view = layoutInflater.inflate(R.layout.dialog_alarm_ring_type, null);
        View optionOneView = view.findViewById(R.id.layout_ring_1);
        View optionTwoView = view.findViewById(R.id.layout_ring_2);
        ImageView optionOneIcon = (ImageView) view.findViewById(R.id.ring_1_icon);
        ImageView optionTwoIcon = (ImageView) view.findViewById(R.id.ring_2_icon);
        optionOneIcon.setImageResource(tempRing == 2 ? R.drawable.ic_radiobutton_normal : R.drawable.ic_radiobutton_checked);
        optionTwoIcon.setImageResource(tempRing == 2 ? R.drawable.ic_radiobutton_checked : R.drawable.ic_radiobutton_normal);
        AlarmTypeSelectListener selectListener = new AlarmTypeSelectListener(this, optionOneView, optionOneIcon, optionTwoIcon, optionTwoView);
        optionOneView.setOnClickListener(selectListener);
        optionTwoView.setOnClickListener(selectListener);
        dialog.setContentView(view);
        dialog.setOnDismissListener(new AlarmDialogDismissListener(this));
        dialog.setNegativeButton(R.string.cancel, new AlarmClockEditBackListener(this, dialog), R.style.button_default);
        dialog.setPositiveButton(R.string.ok, new AlarmClockEditConfirmListener(this, dialog), R.style.button_default);
        dialog.show();
    }

    final void submitAlarm() {
        if (name == null || name.trim().length() == 0) {
            ToastUtil.showToastById(this.context, R.string.alarm_clock_name_is_null);
            return;
        }
        if (!CommonUtils.isNetworkConnected(this.context)) {
            ErrorHelper.showError(this.context, -10);
            return;
        }
        this.showLoadingDialog(null);
        AlarmClockNameCallback submitCallback = new AlarmClockNameCallback(this, this, name);
        FormRequest req = new AlarmSaveRequest();
        req.putParam("device_id", deviceId);
        // alarm_id 0 means a new alarm; the request then goes to /alarm/add without it.
        req.putParam("alarm_id", String.valueOf(alarmId));
        req.putParam("alarm_name", name);
        req.putParam("alarm_time", Integer.valueOf(time));
        req.putParam("weekday", week);
        req.putParam("ring_id", Integer.valueOf(ring));
        AsyncRequestTask task = new AsyncRequestTask();
        task.setListener(submitCallback);
        task.execute(new BaseRequest[]{req});
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        deviceId = getIntent().getStringExtra("uid");
        alarmId = getIntent().getIntExtra("id", 0);
        originalName = getIntent().getStringExtra("name");
        if (originalName == null)
            originalName = "";
        // Times are minutes since midnight: 480 is 08:00.
        originalTime = getIntent().getIntExtra("time", 480);
        originalWeek = getIntent().getStringExtra("week");
        if (originalWeek == null || originalWeek.length() == 0)
            originalWeek = "0000000";
        originalRing = getIntent().getIntExtra("ring", 1);

        name = originalName;
        time = originalTime;
        week = originalWeek;
        ring = originalRing;

        if (alarmId > 0)
            setHeaderTitle(R.string.alarm_clock_edit_title);
        else
            setHeaderTitle(R.string.alarm_clock_add_title);

        setupContentView();
        View contentView = inflater.inflate(R.layout.layout_alarm_clock_edit_activity, null);
        addMainView(contentView);
        nameItem = (SettingItemView) contentView.findViewById(R.id.layout_name);
        nameItem.setOnClickListener(clickListener);
        timeItem = (SettingItemView) contentView.findViewById(R.id.layout_time);
        timeItem.setOnClickListener(clickListener);
        weekItem = (SettingItemView) contentView.findViewById(R.id.layout_week);
        weekItem.setOnClickListener(clickListener);
        ringItem = (SettingItemView) contentView.findViewById(R.id.layout_ring);
        ringItem.setOnClickListener(clickListener);
        submitButton = (Button) contentView.findViewById(R.id.submit);
        submitButton.setOnClickListener(clickListener);
        refreshView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ringPlayer != null) {
            ringPlayer.stop();
        }
    }
}
