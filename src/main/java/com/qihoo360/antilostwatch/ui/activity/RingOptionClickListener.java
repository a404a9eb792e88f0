/*
 * Routes taps on the ring-setting rows. Users who are not admin only get a toast. For an admin,
 * the tapped row's id picks the action: toggle mute, change vibrate, or open the volume picker.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ToastUtil;

class RingOptionClickListener implements View.OnClickListener {
    final DeviceRingSettingActivity activity;

    RingOptionClickListener(DeviceRingSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // activity.user must be set before any row is tapped.
        if (!activity.user.isAdmin()) {
            ToastUtil.showToastById(activity.activity, R.string.ring_setting_only_admin);
            return;
        }
        switch (v.getId()) {
            case R.id.layout_monitor:
                activity.toggleMute();
                break;
            case R.id.layout_vibrate:
                // The request action is 1 when the vibrate switch is shown off and 2 when it is
                // shown on.
                int action = 1;
                if (activity.vibrateItem.getCurSwitchStatus()) {
                    action = 2;
                }
                // pendingAction is set to 1 before the request goes out.
                // RingSettingHandlerCallback resets it to 0.
                activity.pendingAction = 1;
                activity.setRingType(action);
                break;
            case R.id.layout_volume:
                activity.showVolumePicker();
                break;
        }
    }

}
