/*
 * Confirm handler of the reward-setting dialog. It trims the typed wish text. Non-empty text,
 * together with the seek bar level and infoView.userId, goes to showWishConfirm, and the dialog
 * closes. Empty text shows an error toast and leaves the dialog open for correction.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ToastUtil;

class RewardSetClickListener implements View.OnClickListener {
    final DeviceStateInfoView infoView;
    final EditText editText;
    final SeekBar seekBar;
    final CustomDialog dialog;

    RewardSetClickListener(DeviceStateInfoView infoView, EditText editText, SeekBar seekBar, CustomDialog dialog) {
        this.infoView = infoView;
        this.editText = editText;
        this.seekBar = seekBar;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        String wishContent = editText.getText().toString().trim();
        if (wishContent != null && wishContent.length() != 0) {
            // Progress is zero-based, so progress 0 is sent as level 1, matching the label
            // SeekBarLabelListener shows.
            infoView.showWishConfirm(infoView.userId, seekBar.getProgress() + 1, wishContent);
            dialog.dismiss();
        } else {
            ToastUtil.showToastById(infoView.context, R.string.device_state_info_reward_set_dialog_error);
        }
    }
}
