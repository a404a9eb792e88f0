/*
 * Click handler shared by two radio-style rows. It records 1 or 2 in tempRing, swaps the checked
 * and unchecked icons, and passes the choice to updateAlarmType. The value stays pending until the
 * confirm listener copies tempRing into ring.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;
import android.widget.ImageView;

import com.qihoo360.antilostwatch.elder.R;

class AlarmTypeSelectListener implements View.OnClickListener
{
    final AlarmClockEditActivity activity;
    final ImageView optionOneIcon;
    final ImageView optionTwoIcon;
    final View optionOneView;
    final View optionTwoView;

    AlarmTypeSelectListener(AlarmClockEditActivity activity, View optionOneView, ImageView optionOneIcon, ImageView optionTwoIcon, View optionTwoView)
    {
        this.activity = activity;
        this.optionOneView = optionOneView;
        this.optionOneIcon = optionOneIcon;
        this.optionTwoIcon = optionTwoIcon;
        this.optionTwoView = optionTwoView;
    }

    @Override
    public void onClick(View v)
    {
        // Views are matched by identity. A click from any other view leaves the icons as they are,
        // but still calls updateAlarmType with the current tempRing.
        if (v == optionOneView)
        {
            activity.tempRing = 1;
            optionOneIcon.setImageResource(R.drawable.ic_radiobutton_checked);
            optionTwoIcon.setImageResource(R.drawable.ic_radiobutton_normal);
        } else if (v == optionTwoView)
        {
            activity.tempRing = 2;
            optionOneIcon.setImageResource(R.drawable.ic_radiobutton_normal);
            optionTwoIcon.setImageResource(R.drawable.ic_radiobutton_checked);
        }

        AlarmClockEditActivity.updateAlarmType(activity, activity.tempRing);
    }
}
