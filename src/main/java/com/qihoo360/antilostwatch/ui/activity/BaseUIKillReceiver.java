/*
 * Broadcast receiver that closes its activity whenever any broadcast it is registered for arrives.
 * It does not check the intent's action or extras.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BaseUIKillReceiver extends BroadcastReceiver
{
    final BaseUIActivity activity;

    BaseUIKillReceiver(BaseUIActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        activity.closeActivity();
    }
}
