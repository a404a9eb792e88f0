// Stand-in for the WeChat SDK's API interface (IWXAPI), under the shrunk name the app calls it by:
// com.tencent.mm.sdk.openapi.e. a(String) registers the app, a() tells whether WeChat is
// installed, b() gives the installed WeChat's API level, a(j) sends a request.
package com.tencent.mm.sdk.openapi;

/**
 * Only four of IWXAPI's methods are here; handleIntent, openWXApp and unregisterApp, among others,
 * are absent.
 */
public interface e {
    boolean a(String appId);

    boolean a();

    int b();

    boolean a(j request);
}
