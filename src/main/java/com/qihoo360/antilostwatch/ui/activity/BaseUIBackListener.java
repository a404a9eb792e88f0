/*
 * Back button handler that finishes the activity and picks the exit animation from upDown. It uses
 * push_down when upDown is true and push_right otherwise, with no enter animation (0).
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.elder.R;

class BaseUIBackListener implements View.OnClickListener
{
    final BaseUIActivity activity;

    BaseUIBackListener(BaseUIActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        if (activity.upDown) {
            activity.finish();
            activity.overridePendingTransition(0, R.anim.push_down);
        } else {
            activity.finish();
            activity.overridePendingTransition(0, R.anim.push_right);
        }
    }
}
