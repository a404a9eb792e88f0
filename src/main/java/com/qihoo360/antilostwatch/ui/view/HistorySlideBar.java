/*
 * A compound view that inflates a layout with two seek bars, each covering one day in minutes (0
 * to 1440), plus a dot container. It converts between that minute count, a Date and a clock-style
 * string. setProgress moves both bars together and writes hh:mm into the TextView supplied through
 * setUpdateTimeView, so that view must be set first. getFloatTime reads and setFloatTime writes
 * only the seek bar.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qihoo360.antilostwatch.elder.R;

import java.util.Date;

/**
 * 历史轨迹时间选择器（自定义）
 *
 */
public class HistorySlideBar extends LinearLayout {
    SeekBar progressBar;
    private SeekBar seekBar;
    private RelativeLayout dotLayout;
    TextView timeView;
    private Context context;

    public HistorySlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initViews();
    }

    /**
     * 在时间view中显示进度对应的时间（时:分）。
     */
    final void setTimeViewPosition(int progress) {
        // Minutes of the day to hours and minutes: 605 shows "10:05".
        timeView.setText(String.format("%02d:%02d", progress / 60, progress % 60));
    }

    public void initViews() {
        LayoutInflater inflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_history_slide_bar, this);
        // In the layout editor only the inflated layout is shown; the bars are not looked up or
        // configured.
        if (isInEditMode())
            return;

        progressBar = (SeekBar)findViewById(R.id.item_progressbar);
        progressBar.setMax(24 * 60);
        progressBar.setProgress(0);

        seekBar = (SeekBar)findViewById(R.id.item_seekbar);
        seekBar.setMax(24 * 60);
        seekBar.setProgress(0);

        dotLayout = (RelativeLayout)findViewById(R.id.layout_dot);
        dotLayout.removeAllViews();
    }

    public float getFloatTime() {
        // Packs hours and minutes as decimal digits rather than a fraction of an hour: 605 minutes
        // gives "10.05", so 10.05.
        return Float.valueOf(String.format("%d.%02d", seekBar.getProgress() / 60, seekBar.getProgress() % 60));
    }

    public int getMaxProgress() {
        return progressBar.getMax();
    }

    public void setFloatTime(Date date) {
        // Uses the Date's hour and minute fields, giving minutes since midnight.
        int progress = date.getHours() * 60 + date.getMinutes();
        seekBar.setProgress(progress);
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l) {
        // The caller's listener is wrapped together with this view instead of being set directly.
        seekBar.setOnSeekBarChangeListener(new SeekBarListenerWrapper(this, l));
    }

    /**
     * 设置进度
     * @param progress
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        seekBar.setProgress(progress);
        setTimeViewPosition(progress);
    }

    /**
     * 设置缓冲进度
     * @param secondaryProgress
     */
    public void setSecondaryProgress(int secondaryProgress) {
        progressBar.setSecondaryProgress(secondaryProgress);
    }

    public void setUpdateTimeView(TextView tv) {
        timeView = tv;
    }

}
