// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXTextObject: a text to share.
package com.tencent.mm.sdk.openapi;

/**
 * Only a no-argument constructor here; the SDK's WXTextObject can also be built from the text.
 */
public class WXTextObject implements q {
    public String text;

    public WXTextObject() {
    }
}
