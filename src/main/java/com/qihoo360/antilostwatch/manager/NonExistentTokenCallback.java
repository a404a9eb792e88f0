/*
 * Callback that ErrorHelper attaches to code 8. After the dialog is dismissed, onError sends an
 * in-process broadcast with the ACTION_NONE_EXISTENT_TOKEN action, using LocalBroadcastManager on
 * the application context.
 */
package com.qihoo360.antilostwatch.manager;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/* package */final class NonExistentTokenCallback implements ErrorCallback {
    final Context context;
    
    NonExistentTokenCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onError() {
        Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_NONE_EXISTENT_TOKEN");
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }

}
