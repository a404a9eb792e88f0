/*
 * Handler callback that handles message 1 only. It sets the static sLaunchedFromPush to true when
 * checkAppOnTop reports the app is not on top. Returning false lets the handler's own
 * handleMessage run as well.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.os.Handler;
import android.os.Message;

class BaseUIMessageHandler implements Handler.Callback
{
    final BaseUIActivity activity;

    BaseUIMessageHandler(BaseUIActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 1:
                BaseUIActivity.sLaunchedFromPush = !BaseUIActivity.checkAppOnTop(activity);
                break;
        }

        return false;
    }
}
