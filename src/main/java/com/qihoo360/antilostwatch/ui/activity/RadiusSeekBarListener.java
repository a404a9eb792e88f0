/*
 * Turns seek-bar progress into a safe-zone radius and applies it to the zone being edited. Changes
 * made in code count the same as ones from the user.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.widget.SeekBar;

class RadiusSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final SetSafeZoneActivity activity;

    RadiusSeekBarListener(SetSafeZoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Each step is 50 m; progress 0 maps to 300 m
        int radius = 50 * (progress + 6);
        // Unchanged values are skipped. A new radius is applied only outside mode 0, with both a
        // center and a circle present. For example, progress 4 gives 50 * 10 = 500 m.
        if (radius != activity.radius) {
            if (activity.mode != 0 && activity.center != null && activity.circle != null) {
                activity.applyRadius(radius);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
