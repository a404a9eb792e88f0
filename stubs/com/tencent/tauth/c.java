// Stand-in for the QQ SDK's entry point (Tencent), under the shrunk name the app calls it by:
// com.tencent.tauth.c. It keeps the open id and access token it is given and tells whether that
// session is still valid. Logging in and sharing need the QQ app, a device-side program the
// stand-in cannot reach: login cannot start (result -1) and a share is reported as cancelled.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class c {
    private final String appId;
    private String openId;
    private String accessToken;
    private long expiresAtMillis;

    private c(String appId) {
        this.appId = appId;
    }

    public static c a(String appId, Context context) {
        return new c(appId);
    }

    /** Login with the given permission scope. */
    public int a(Activity activity, String scope, b listener) {
        return -1;
    }

    /** Share to QQ. */
    public void a(Activity activity, Bundle params, b listener) {
        if (listener != null) {
            listener.a();
        }
    }

    /** Share to Qzone. */
    public void b(Activity activity, Bundle params, b listener) {
        if (listener != null) {
            listener.a();
        }
    }

    /** True when an open id and an unexpired access token are set. */
    public boolean a() {
        return openId != null && accessToken != null
                && System.currentTimeMillis() < expiresAtMillis;
    }

    public String c() {
        return openId;
    }

    public void a(String openId) {
        this.openId = openId;
    }

    /** expiresIn: seconds from now. */
    public void a(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        try {
            this.expiresAtMillis = System.currentTimeMillis() + Long.parseLong(expiresIn.trim()) * 1000L;
        } catch (RuntimeException e) {
            this.expiresAtMillis = 0;
        }
    }

    /** Hands on an activity result of a login or share; none is ever pending here. */
    public void a(int requestCode, int resultCode, Intent data) {
    }
}
