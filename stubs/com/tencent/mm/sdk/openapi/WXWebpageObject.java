// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXWebpageObject: a web page to share.
package com.tencent.mm.sdk.openapi;

/**
 * Only a no-argument constructor here; the SDK's WXWebpageObject can also be built from the
 * address.
 */
public class WXWebpageObject implements q {
    public String webpageUrl;

    public WXWebpageObject() {
    }
}
