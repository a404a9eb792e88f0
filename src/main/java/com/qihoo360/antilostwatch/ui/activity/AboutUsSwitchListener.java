/*
 * Click handler that toggles the plan setting. When the flag is on, it clears it and calls
 * isAppOnTop; when it is off, it restarts the push service and leaves the flag unchanged.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class AboutUsSwitchListener implements View.OnClickListener
{
    final AboutUsActivity activity;

    AboutUsSwitchListener(AboutUsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        if (activity.getSettings().isPlanIsAdd())
        {
            activity.getSettings().setPlanIsAdd(false);
            activity.isAppOnTop();
        } else
        {
            activity.restartPushService();
        }
    }
}
