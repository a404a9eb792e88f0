package com.qihoo360.antilostwatch.manager;

import android.content.Context;
import android.content.Intent;

import com.qihoo360.antilostwatch.WatchApplication;

/**
 * Asks the message bar to reload its unread entries after new items for a watch arrived.
 */
public class UnreadNotifier {

    /**
     * A null context falls back to the application context.
     */
    public static void refresh(String uid, Context context) {
        Context ctx = context != null ? context : WatchApplication.appContext;
        // With neither context available, nothing is sent and no error is raised.
        if (ctx == null) {
            return;
        }
        Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_MESSAGEBAR_REFRESHLIST");
        intent.putExtra("uid", uid);
        // Limits delivery to receivers of this application's package.
        intent.setPackage(ctx.getPackageName());
        ctx.sendBroadcast(intent);
    }
}
