// Stand-in for the QR code encoder of the zxing Barcode Scanner Android app (not published on
// Maven Central), under the shrunk name the app calls it by: com.google.zxing.g.a. Built with the
// contents, an optional Bundle, the content type ("TEXT_TYPE": contents used as they are), the
// barcode format name (e.g. "QR_CODE") and the side length in pixels; a() draws the code as a
// black-on-white bitmap. The encoding itself is done by zxing core (MultiFormatWriter hands
// QR_CODE to QRCodeWriter).
package com.google.zxing.g;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

public final class a {
    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;

    private final String contents;
    private final BarcodeFormat format;
    private final int dimension;

    public a(String contents, Bundle data, String type, String format, int dimension) {
        if (contents == null || contents.length() == 0) {
            throw new IllegalArgumentException("nothing to encode");
        }
        // The Bundle and type are ignored here, so the contents are always encoded as plain text.
        // Zxing's encoder builds other types from them, such as a tel: URI.
        this.contents = contents;
        this.format = format != null ? BarcodeFormat.valueOf(format) : BarcodeFormat.QR_CODE;
        this.dimension = dimension;
    }

    /** Encodes the contents and returns them drawn as a bitmap. */
    public Bitmap a() throws WriterException {
        Map<EncodeHintType, Object> hints = null;
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF) {
                hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
                hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
                break;
            }
        }
        BitMatrix matrix = new MultiFormatWriter().encode(contents, format, dimension, dimension, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = matrix.get(x, y) ? BLACK : WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
