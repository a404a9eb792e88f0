/*
 * Click handler that flips a 0/1 gender using 1 - gender, so 1 becomes 0 and 0 becomes 1, then
 * redraws the gender view.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class BabyInfoToggleListener implements View.OnClickListener
{
    final BabyInfoActivity activity;

    BabyInfoToggleListener(BabyInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.gender = 1 - activity.gender;
        activity.updateGenderView();
    }
}
