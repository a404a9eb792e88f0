/*
 * Broadcast receiver bound to one AbsOnlineView through owner and created for that view's
 * networkReceiver field; onReceive performs no work.
 */
package com.qihoo360.antilostwatch.ui.view.online;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ConnectivityReceiver extends BroadcastReceiver {
    final AbsOnlineView owner;

    ConnectivityReceiver(AbsOnlineView view) {
        owner = view;
    }

    @Override
    public void onReceive(Context context,
            Intent arg1) {
    }

}
