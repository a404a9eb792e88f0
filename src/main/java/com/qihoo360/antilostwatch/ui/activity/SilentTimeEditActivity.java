/*
 * Edits an existing silent-time entry or creates a new one from a start minute, an end minute and
 * a week-day string. Starting values come from intent extras, and each is also kept as an
 * "original" so updateViews can enable submit only when something changed or the entry is new. The
 * time and week pickers hand their results back through their OK listeners. submitSilence posts
 * the current values, and SubmitCallback delivers the reply to handleSaveResult, which caches it
 * and returns RESULT_OK to SilentTimeActivity.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.qihoo360.antilostwatch.command.SilenceSaveRequest;
import com.qihoo360.antilostwatch.dao.cache.CacheUtil;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.http.AsyncRequestTask;
import com.qihoo360.antilostwatch.http.BaseRequest;
import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.api.result.JsonResponse;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.LoadingDialog;
import com.qihoo360.antilostwatch.manager.TimeFormatter;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;
import com.qihoo360.antilostwatch.ui.view.WeekSelectorView;
import com.qihoo360.antilostwatch.ui.widget.SettingItemView;
import com.qihoo360.antilostwatch.ui.widget.WheelTimePickerView;

public class SilentTimeEditActivity extends ScrollerBaseUIActivity {
    /**
     * Sent as "device_id" and also used as the cache key when a save succeeds.
     */
    private String deviceId = "";
    int startTime;
    int endTime;
    String weekDay;
    /**
     * The original* fields stay as loaded in onCreate and are compared against the current fields
     * in updateViews.
     */
    private int originalEndTime;
    private int originalStartTime;
    /**
     * 0 means a new entry. Any value above 0 selects the edit title and is sent as "silence_id".
     */
    private int silentId = 0;
    private String originalWeekDay;
    SettingItemView startTimeItem;
    SettingItemView endTimeItem;
    SettingItemView weekDayItem;
    Button submitButton;
    private LoadingDialog loadingDialog;

    private View.OnClickListener clickListener = new SettingClickListener(this);

    private void dismissLoadingDialog() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * type 0 edits the start time and any other value edits the end time. The same type goes to
     * OkTimeListener so it updates the matching field.
     */
    void showTimePicker(int type, int minute) {
        CustomDialog addDialog = new CustomDialog(this.context);
        WheelTimePickerView timeWheel = new WheelTimePickerView(this.context);
        timeWheel.setTimeByMinute(minute);
        if (type == 0)
            addDialog.setTitle(context.getString(R.string.ring_silent_time_start));
        else
            addDialog.setTitle(context.getString(R.string.ring_silent_time_end));

        addDialog.setNegativeButton(R.string.cancel, new CancelTimeListener(this, addDialog), R.style.button_default);
        addDialog.setPositiveButton(R.string.ok, new OkTimeListener(this, timeWheel, type, addDialog), R.style.button_default);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and gravity 17 is CENTER, so the wheel
        // fills the width and is centred.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.gravity = 17;
        addDialog.setFixBodyView(timeWheel, layoutParams);
        addDialog.show();
    }

    private void initViews(View contentView) {
        startTimeItem = (SettingItemView) contentView.findViewById(R.id.layout_start_time);
        startTimeItem.setOnClickListener(clickListener);
        endTimeItem = (SettingItemView) contentView.findViewById(R.id.layout_end_time);
        endTimeItem.setOnClickListener(clickListener);
        weekDayItem = (SettingItemView) contentView.findViewById(R.id.layout_week_day);
        weekDayItem.setOnClickListener(clickListener);
        submitButton = ((Button) contentView.findViewById(R.id.submit));
        submitButton.setOnClickListener(clickListener);
    }

    /**
     * Here fail is set true when "retcode" is 0, and that branch stores the reply in cache slot
     * 17, sets result -1 (RESULT_OK) and leaves. Any other reply shows "errcode", or -1 if parsing
     * throws.
     */
    void handleSaveResult(String json, String phone) {
        dismissLoadingDialog();
        boolean fail = false;
        int errCode = -1;
        try {
            JsonResponse jsonRespose = new JsonResponse();
            JsonParser jsonParser = new JsonParser(jsonRespose, null);
            jsonParser.parseJson(json);
            if (jsonRespose.getInt("retcode") == 0) {
                fail = true;
            } else {
                errCode =  jsonRespose.getInt("errcode");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (fail) {
            CacheUtil.saveCachedData(json, this.deviceId, 17);
            setResult(-1);
            onBackPressed();
        } else {
            ErrorHelper.showError(context, errCode);
        }
    }

    /**
     * Submit is always enabled for a new entry. For an edit it is enabled only after a change; for
     * example, originals 480/960 with end moved to 1020 enable it, and moving it back to 960
     * disables it again. originalWeekDay is never null here because onCreate gives it a default.
     */
    final void updateViews() {
        boolean enable = (this.silentId == 0)
                || (this.originalStartTime != this.startTime)
                || (this.originalEndTime != this.endTime)
                || (!this.originalWeekDay.equals(this.weekDay));
        startTimeItem.setContent(TimeFormatter.formatMinutes(startTime));
        endTimeItem.setContent(TimeFormatter.formatMinutes(endTime));
        this.weekDayItem.setContent(TimeFormatter.formatWeekDays(this.weekDay));
        submitButton.setEnabled(enable);
    }

    /**
     * The selector's horizontal padding comes from dialog_base_padding, with no vertical padding.
     * OkWeekListener receives the selector so it can read the chosen days.
     */
    void showWeekPicker(int day) {
        WeekSelectorView selectWeek = new WeekSelectorView(this.context);
        CustomDialog addDialog = new CustomDialog(this.context);
        selectWeek.setValidity(day);
        addDialog.setTitle(context.getString(R.string.ring_silent_time_week));
        int margin = this.context.getApplicationContext().getResources()
                     .getDimensionPixelSize(R.dimen.dialog_base_padding);
        addDialog.setBodyViewWithPadding(selectWeek, margin, 0, margin, 0);
        addDialog.setNegativeButton(R.string.cancel, new CancelWeekListener(this, addDialog), R.style.button_default);
        addDialog.setPositiveButton(R.string.ok, new OkWeekListener(this, selectWeek, addDialog), R.style.button_default);
        addDialog.show();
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
     * Sends all current values, including silence_id 0 for a new entry. The loading dialog stays
     * up until handleSaveResult dismisses it.
     */
    final void submitSilence() {
        this.showLoadingDialog(null);
        SubmitCallback submitCallback =
                new SubmitCallback(this, this, this.deviceId);
        FormRequest req = new SilenceSaveRequest();
        req.putParam("device_id", deviceId);
        req.putParam("silence_id", Integer.valueOf(silentId));
        req.putParam("start_time", Integer.valueOf(startTime));
        req.putParam("end_time", Integer.valueOf(endTime));
        req.putParam("weekday", weekDay);
        AsyncRequestTask task = new AsyncRequestTask();
        task.setListener(submitCallback);
        task.execute(new BaseRequest[]{req});
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getIntent().getStringExtra("uid");
        silentId = getIntent().getIntExtra("silent_id", 0);
        // Times are counted in minutes from midnight, so the defaults 480 and 960 are 08:00 and
        // 16:00.
        originalStartTime = getIntent().getIntExtra("start_time", 480);
        originalEndTime = getIntent().getIntExtra("end_time", 960);
        originalWeekDay = getIntent().getStringExtra("week_day");
        // A missing or empty extra falls back to a seven-character default.
        if (originalWeekDay == null || originalWeekDay.length() == 0)
            originalWeekDay = "0111110";

        // Current values start equal to the originals, so an unchanged edit starts with submit
        // disabled.
        startTime = originalStartTime;
        endTime = originalEndTime;
        weekDay = originalWeekDay;

        if (silentId > 0)
            setHeaderTitle(R.string.ring_silent_time_edit_title);
        else
            setHeaderTitle(R.string.ring_silent_time_add_title);

        setupContentView();
        View contentView = inflater.inflate(R.layout.layout_silent_time_edit_activity, null);
        addMainView(contentView);
        initViews(contentView);
        // The first updateViews call fills in the three rows and sets the submit button's initial
        // state.
        updateViews();
    }
}
