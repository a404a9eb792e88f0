// Stand-in for the WeChat SDK's API factory (WXAPIFactory), under the shrunk name the app calls it
// by: com.tencent.mm.sdk.openapi.n. The WeChat app itself is a device-side program the stand-in
// cannot reach, so the API it makes reports WeChat as not installed: registering and sending fail
// and the API level is 0.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public final class n {
    private n() {
    }

    public static e a(Context context, String appId) {
        return new e() {
            public boolean a(String id) {
                return false;
            }

            public boolean a() {
                return false;
            }

            public int b() {
                return 0;
            }

            public boolean a(j request) {
                return false;
            }
        };
    }
}
