// Stand-in for the WeChat SDK's bitmap helper (Util.bmpToByteArray), under the shrunk name the app
// calls it by: com.tencent.mm.sdk.platformtools.o. a(bitmap, recycle) compresses the bitmap to
// PNG bytes and, when asked, recycles it.
package com.tencent.mm.sdk.platformtools;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public final class o {
    private o() {
    }

    public static byte[] a(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
