package com.qihoo360.antilostwatch.ui.view;

import android.widget.SeekBar;

/**
 * Keeps the bar's progress line and time label in step with the seek bar, then hands each event
 * on to the caller's listener.
 */
class SeekBarListenerWrapper implements SeekBar.OnSeekBarChangeListener {
    final HistorySlideBar bar;
    final SeekBar.OnSeekBarChangeListener listener;

    SeekBarListenerWrapper(HistorySlideBar bar, SeekBar.OnSeekBarChangeListener listener) {
        this.bar = bar;
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The progress line follows every change, whether from the user or from code, before the
        // caller's listener hears of it.
        bar.progressBar.setProgress(progress);
        // Without a time label there is nothing to move.
        if (bar.timeView != null) {
            bar.setTimeViewPosition(progress);
        }
        if (listener != null) {
            listener.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onStopTrackingTouch(seekBar);
        }
    }
}
