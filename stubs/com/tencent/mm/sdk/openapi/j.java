// Stand-in for the WeChat SDK's send-message request (SendMessageToWX.Req), under the shrunk name
// the app calls it by: com.tencent.mm.sdk.openapi.j. Fields: a = transaction id, b = message,
// c_3 = scene (0 = a chat, 1 = the friends timeline).
package com.tencent.mm.sdk.openapi;

public class j {
    public String a;
    public WXMediaMessage b;
    public int c_3;

    public j() {
    }
}
