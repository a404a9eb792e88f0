/*
 * Callback that ErrorHelper attaches to code 1. After the dialog is dismissed, onError sends an
 * in-process broadcast with the ACTION_TOKEN_TIMEOUT action, using LocalBroadcastManager on the
 * application context.
 */
package com.qihoo360.antilostwatch.manager;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/* package */final class TokenTimeoutCallback implements ErrorCallback {
    final Context context;
    
    TokenTimeoutCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onError() {
        Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_TOKEN_TIMEOUT");
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }

}
