// Stand-in for the maker's utility jar class com.qihoo.messenger.util.EncodingUtil (not
// published): Base64 decoding with android.util.Base64 flags.
package com.qihoo.messenger.util;

import android.util.Base64;

public final class EncodingUtil {
    private EncodingUtil() {
    }

    public static byte[] base64DecodeBytes(String text, int flags) {
        return Base64.decode(text, flags);
    }
}
