// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXImageObject: an image file to share.
package com.tencent.mm.sdk.openapi;

/**
 * Holds only a path. The SDK class also has imageData bytes and constructors that take bytes or a
 * Bitmap.
 */
public class WXImageObject implements q {
    public String imagePath;

    public WXImageObject() {
    }
}
