package com.qihoo360.antilostwatch.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Decoding, scaling and saving of bitmaps, and the file names of the image cache.
 */
public class BitmapUtils {

    /** Longest side of a full image prepared for sharing. */
    private static final int SHARE_MAX_SIDE = 640;
    /** Longest side of a share thumbnail (the share SDK limits thumbnail data to 32 KB). */
    private static final int THUMB_MAX_SIDE = 150;

    /**
     * The file under the external cache's "bitmap" folder that caches the image at url, named by
     * the MD5 of the url. The folder is made here; the file may not exist yet.
     */
    public static String getBitmapCachePath(Context context, String url) {
        File dir = new File(getCacheRoot(context), "bitmap");
        dir.mkdirs();
        // A null url is hashed as an empty one, so all such calls share one file. Calling mkdirs
        // on every call keeps the folder present.
        return new File(dir, Md5Util.md5(url == null ? "" : url)).getAbsolutePath();
    }

    public static String getCachedBitmapPath(Context context, String url) {
        return getBitmapCachePath(context, url);
    }

    private static File getCacheRoot(Context context) {
        // Null while external storage is unavailable; the internal cache folder is used then.
        File root = context.getExternalCacheDir();
        if (root == null) {
            root = context.getCacheDir();
        }
        return root;
    }

    /**
     * Largest power of two that keeps the decoded image at least reqWidth x reqHeight.
     */
    static int computeSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        // A missing or non-positive target keeps the full size.
        if (reqWidth <= 0 || reqHeight <= 0) {
            return sampleSize;
        }
        // Doubles only while both sides stay at or above the target. For example, 4000x3000 with a
        // target of 1000x750 gives 4 (1000x750), not 8.
        while ((width / (sampleSize * 2)) >= reqWidth && (height / (sampleSize * 2)) >= reqHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /**
     * Decodes path downsampled by a power of two so that it stays at least reqWidth x reqHeight;
     * null when the file is not an image.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size. For a file that is not an image, outWidth is -1, the
        // sample size stays 1 and the second decode returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            // Only one retry at half the resolution; an OutOfMemoryError on it reaches the caller.
            options.inSampleSize *= 2;
            return BitmapFactory.decodeFile(path, options);
        }
    }

    /**
     * Decodes a picture for a square avatar of the given size: downsampled while both sides stay
     * at least size.
     */
    public static Bitmap loadCompressedBitmap(String path, int size) {
        return decodeSampledBitmap(path, size, size);
    }

    /**
     * Decodes a file, halving the resolution again after each OutOfMemoryError (up to four tries);
     * null when it cannot be decoded.
     */
    public static Bitmap decodeFileWithRetry(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Tries sample sizes 1, 2, 4 and 8.
        for (int i = 0; i < 4; i++) {
            try {
                return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            } catch (OutOfMemoryError e) {
                options.inSampleSize *= 2;
            }
        }
        return null;
    }

    /**
     * Decodes path and scales it by scale (e.g. 0.25 for a quarter of each side); null when the
     * file cannot be decoded.
     */
    public static Bitmap loadScaledBitmap(float scale, String path) {
        Bitmap src = decodeFileWithRetry(new File(path));
        if (src == null) {
            return null;
        }
        // createScaledBitmap rejects a size of 0, so a tiny scale still gives at least 1x1.
        int width = Math.max(1, (int) (src.getWidth() * scale));
        int height = Math.max(1, (int) (src.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(src, width, height, true);
        // createScaledBitmap may return the source itself when the size is unchanged; recycling it
        // then would break the result.
        if (scaled != src) {
            src.recycle();
        }
        return scaled;
    }

    /**
     * Scales so that the longer side is at most maxSide; a smaller bitmap is returned as it is.
     */
    private static Bitmap fitInto(Bitmap src, int maxSide) {
        int width = src.getWidth();
        int height = src.getHeight();
        int longer = Math.max(width, height);
        if (longer <= maxSide) {
            return src;
        }
        // For example, 1280x960 fitted into 640 uses ratio 0.5 and gives 640x480; fitted into 150
        // it gives 150x112.
        float ratio = (float) maxSide / longer;
        return Bitmap.createScaledBitmap(src, Math.max(1, (int) (width * ratio)),
                Math.max(1, (int) (height * ratio)), true);
    }

    /**
     * A full image for sharing, at most SHARE_MAX_SIDE on its longer side; null stays null.
     */
    public static Bitmap resizeBitmap(Bitmap src) {
        if (src == null) {
            return null;
        }
        // The source is left alone; when it already fits, the same object comes back.
        return fitInto(src, SHARE_MAX_SIDE);
    }

    /**
     * A share thumbnail, at most THUMB_MAX_SIDE on its longer side. With recycleSource the source
     * is recycled when a new bitmap was made.
     */
    public static Bitmap createThumbnail(Bitmap src, boolean recycleSource) {
        if (src == null) {
            return null;
        }
        Bitmap thumb = fitInto(src, THUMB_MAX_SIDE);
        if (recycleSource && thumb != src) {
            src.recycle();
        }
        return thumb;
    }

    /**
     * Writes the bitmap to path in the given format, creating the parent folders; false on any
     * failure.
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap, String path,
                                     Bitmap.CompressFormat format, int quality) {
        if (bitmap == null || path == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            boolean ok = bitmap.compress(format, quality, out);
            out.flush();
            return ok;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // The stream is closed on every path; a failing close is ignored and does not change
            // the result.
            try { if (out != null) out.close(); } catch (Exception e) { }
        }
    }

    public static boolean saveBitmapAsJpeg(Bitmap bitmap, Context context, String path) {
        return saveBitmap(context, bitmap, path, Bitmap.CompressFormat.JPEG, 90);
    }

    /**
     * Draws the view as it is laid out now into a bitmap and saves it as a JPEG at path.
     */
    public static boolean saveViewAsImage(Context context, String path, View view) {
        // A view that is not laid out yet has a size of 0, which createBitmap would reject.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        boolean ok = saveBitmapAsJpeg(bitmap, context, path);
        // The bitmap is needed only for the file, so it is freed at once.
        bitmap.recycle();
        return ok;
    }
}
