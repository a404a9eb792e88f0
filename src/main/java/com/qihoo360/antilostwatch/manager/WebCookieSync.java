/*
 * Copies the session's Q and T values into the WebView cookie store as Secure cookies for two
 * HTTPS hosts, so web pages loaded from those hosts receive them.
 */
package com.qihoo360.antilostwatch.manager;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.qihoo360.antilostwatch.WatchApplication;

public class WebCookieSync {

    public static void syncSessionCookies(Context context) {
        setSessionCookies(context, WatchApplication.getPreferences().getQ(),
                WatchApplication.getPreferences().getT());
    }

    public static void setSessionCookies(Context context, String sid, String pwd) {

        // createInstance must run before CookieSyncManager.getInstance, which otherwise throws
        // IllegalStateException.
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().startSync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Existing session cookies are cleared first; the Q and T cookies set here carry no
        // expiry, so they are session cookies as well.
        cookieManager.removeSessionCookie();
        String q = "Q=" + sid + "; Secure";
        String t = "T=" + pwd + "; Secure";
        cookieManager.setCookie("https://mall.shop.example", q);
        cookieManager.setCookie("https://mall.shop.example", t);
        cookieManager.setCookie("https://api.pay.example", q);
        cookieManager.setCookie("https://api.pay.example", t);
        // sync pushes the new cookies from memory to persistent storage.
        CookieSyncManager.getInstance().sync();
    }
}
