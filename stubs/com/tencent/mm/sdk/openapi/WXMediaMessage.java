// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXMediaMessage: what is shared (the
// media object, a thumbnail as image bytes, a title and a description).
package com.tencent.mm.sdk.openapi;

/**
 * The SDK class also has a constructor that takes the media object, and setThumbImage(Bitmap);
 * neither is here.
 */
public class WXMediaMessage {
    public q mediaObject;
    public byte[] thumbData;
    public String title;
    public String description;

    public WXMediaMessage() {
    }
}
