package com.qihoo360.antilostwatch.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Two wheels: the school level and, for that level, its sub-levels (classes). Turning the level
 * wheel refills the sub-level wheel from subNames[level].
 */
public class GradePickerView extends LinearLayout implements OnWheelScrollListener {

    private final String[] levelNames;
    private final String[][] subNames;
    private final WheelView levelWheel;
    private final WheelView subWheel;

    public GradePickerView(Context context, String[] levelNames, String[][] subNames) {
        super(context);
        // Null arrays become empty, so the wheels just show nothing.
        this.levelNames = levelNames == null ? new String[0] : levelNames;
        this.subNames = subNames == null ? new String[0][] : subNames;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        levelWheel = PickerWheels.addWheel(this, this.levelNames, false);
        subWheel = PickerWheels.addWheel(this, new String[0], false);
        levelWheel.addSelectionListener(this);
        updateSubLevels(0);
    }

    public void setSelection(int level, int subLevel) {
        levelWheel.setCurrentItem(level);
        // The level is set first because the sub-level list depends on it. subLevel is clamped to
        // that list.
        updateSubLevels(subLevel);
    }

    public int getLevel() {
        return levelWheel.getCurrentItem();
    }

    public int getSubLevel() {
        return subWheel.getCurrentItem();
    }

    public View getPickerView() {
        return this;
    }

    private void updateSubLevels(int subLevel) {
        int level = levelWheel.getCurrentItem();
        // A level with no row in subNames, or a null row, gets an empty sub wheel.
        String[] subs = level < subNames.length && subNames[level] != null ? subNames[level] : new String[0];
        subWheel.setAdapter(new ArrayWheelAdapter(subs));
        subWheel.setCurrentItem(subLevel);
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        // Only the level wheel has this listener; a new level resets the sub-level to the first
        // entry.
        updateSubLevels(0);
    }
}
