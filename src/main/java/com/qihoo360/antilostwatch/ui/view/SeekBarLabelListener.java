package com.qihoo360.antilostwatch.ui.view;

import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Keeps a label in step with a seek bar, showing progress plus one: progress 4 displays "5". The
 * touch callbacks do nothing.
 */
class SeekBarLabelListener implements SeekBar.OnSeekBarChangeListener {
    final DeviceStateInfoView infoView;
    final TextView label;

    SeekBarLabelListener(DeviceStateInfoView infoView, TextView label) {
        this.infoView = infoView;
        this.label = label;
    }
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        label.setText("" + (progress + 1));
    }
    public void onStartTrackingTouch(SeekBar seekBar) { }
    public void onStopTrackingTouch(SeekBar seekBar) { }
}
