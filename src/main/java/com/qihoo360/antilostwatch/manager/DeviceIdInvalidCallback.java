/*
 * Callback that ErrorHelper attaches to code 3. After the dialog is dismissed, onError sends an
 * in-process broadcast with the ACTION_DEVICE_ID_INVAILD action, using LocalBroadcastManager on
 * the application context.
 */
package com.qihoo360.antilostwatch.manager;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

final class DeviceIdInvalidCallback implements ErrorCallback {
    final Context context;
    
    DeviceIdInvalidCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onError() {
        Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_DEVICE_ID_INVAILD");
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }

}
