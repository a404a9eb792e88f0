/*
 * Lets the user pick one of two positioning frequencies for a device, shown as the high switch (0)
 * and the mid switch (1). onCreate reads the device id and starting frequency from the intent,
 * loads the matching user row and finishes if none exists, then draws the switches and queries the
 * device from the server. registerReceiver runs on back: it may send the change through
 * PowerControlHelper, sets the activity result from whether the selection differs from
 * originalFrequency, and finishes.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.command.DeviceQueryRequest;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.http.AsyncRequestTask;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.PowerControlHelper;

public class SetFrequencyActivity extends ScrollerBaseUIActivity {
    View highLayout;
    private ImageView highSwitch;
    View midLayout;
    private ImageView midSwitch;

    private TextView tipsText;
    private PowerControlHelper frequencyManager;

    int originalFrequency = 0; // 用户进入该页面的初始定位频率
    /**
     * Current choice; starts equal to originalFrequency.
     */
    int selectedFrequency = 0;

    private String uid = null;
    User user = null;

    final void registerReceiver() {
        // 定位频率有变更
        if (uid != null && selectedFrequency != originalFrequency) {

            User currentuser = WatchApplication.getCurrentUser();
            // 仅处理当前用户
            if (currentuser != null && currentuser.getId().equals(uid)) {
                // 当前用户自行修改
                if (currentuser.getTickFreq() == selectedFrequency) {// 数据库已变更
                    // Adopting the selection as the original makes the result below
                    // RESULT_CANCELED: with original 1, selection 0 and a stored tick frequency
                    // already 0, the caller gets nothing to apply.
                    originalFrequency = selectedFrequency;
                } else { // 数据库未变更，重新请求
                    try {
                        // The command is sent and the activity still finishes right after without
                        // waiting for its outcome; the callback gets the user and the chosen
                        // value.
                        frequencyManager.sendCommand(activity, selectedFrequency, currentuser,
                            new SetFrequencyUpdateCallback(this, currentuser, selectedFrequency));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

        }

        // For a uid other than the current user no command is sent, yet a changed selection still
        // returns RESULT_OK: original 1, selection 0 gives RESULT_OK with frequency 0.
        if (selectedFrequency == originalFrequency) { // 定位频率未修改
            setResult(RESULT_CANCELED);
        } else {
            Intent i = new Intent();
            i.putExtra("frequency", selectedFrequency);
            setResult(RESULT_OK, i);
        }

        if (upDown) {
            finish();
            this.overridePendingTransition(0, R.anim.push_down);

        } else {
            finish();
            this.overridePendingTransition(0, R.anim.push_right);
        }
    }

    private View.OnClickListener optionClickListener = new SetFrequencyRadioListener(this);

    private User queryUser(String uid) {
        // Returns null for an empty id or when the query throws, and onCreate finishes in both
        // cases.
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        User user = null;
        try {
            user = (User) getDbHelper().getUserDao().queryBuilder().where().eq("id", uid).queryForFirst();
        } catch (Exception e) {
            // ignore
        }
        return user;
    }

    private void queryDeviceInfo() {
        final String deviceId = user.getId();
        // deviceOrder is read now and handed to the response callback along with the request.
        final int deviceOrder = user.getDeviceOrder();

        DeviceQueryRequest cmd = new DeviceQueryRequest();
        cmd.putParam("device_id", deviceId);
        AsyncRequestTask t = new AsyncRequestTask();
        t.setListener(new SetFrequencyResponseCallback(this, deviceOrder));
        t.execute(cmd);

    }

    void updateSwitches(int value) {
        // Values other than 0 and 1 leave both switches as they were.
        if (value == 0) {
            highSwitch.setSelected(true);
            midSwitch.setSelected(false);

        } else if (value == 1) {
            midSwitch.setSelected(true);
            highSwitch.setSelected(false);

        }
    }

    final boolean isAppOnTop() {
        // True until finish has been called or the activity is otherwise finishing.
        return !isFinishing();
    }

    @Override
    public void onBackPressed() {
        // Back does not call super; registerReceiver sets the result and finishes with its own
        // animation.
        registerReceiver();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SetFrequencyClickListener opcl = new SetFrequencyClickListener(this);
        addBackButton(opcl);
        frequencyManager = new PowerControlHelper();

        uid = getIntent().getStringExtra("uid");
        // A missing frequency extra defaults to 1, which selects the mid switch.
        originalFrequency = getIntent().getIntExtra("frequency", 1);
        selectedFrequency = originalFrequency;

        user = queryUser(uid);
        if (user == null) {
            finish();
            return;
        }
        setTitleText(R.string.positioning_frequency);

        View v = layoutInflater.inflate(R.layout.layout_set_frequency, null);
        this.addMainView(v);
        highLayout = v.findViewById(R.id.layout_high);
        highLayout.setOnClickListener(optionClickListener);
        highSwitch = (ImageView) v.findViewById(R.id.item_high_switch);
        midLayout = v.findViewById(R.id.layout_mid);
        midLayout.setOnClickListener(optionClickListener);
        midSwitch = (ImageView) v.findViewById(R.id.item_mid_switch);
        tipsText = (TextView) v.findViewById(R.id.tips_text);
        tipsText.setText(getString(R.string.positioning_frequency_tips, CommonUtils.getFrequencyTipsValue()));

        updateSwitches(originalFrequency);
        queryDeviceInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses dialogs the helper opened and drops the helper reference.
        if (frequencyManager != null) {
            frequencyManager.dismissDialogs();
            frequencyManager = null;
        }
    }
}
