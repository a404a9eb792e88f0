package com.qihoo360.antilostwatch.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * The in-memory bitmap cache the image loaders of the app share (one instance per process). Keys
 * are the loader's cache keys; for an unscaled image that is the url itself. The cache holds up to
 * an eighth of the heap and drops the least recently used bitmaps beyond that.
 */
public class LruImageCache implements ImageLoader.ImageCache {
    private static LruImageCache instance = null;

    private LruCache<String, Bitmap> cache;

    private LruImageCache() {
        // maxSize is in bytes, the same unit sizeOf returns; a 64 MB heap gives 8 MB of bitmaps.
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Bytes the pixels take, e.g. 1024 bytes per row times 768 rows is 786432; must
                // stay in the unit maxSize uses.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    /**
     * Synchronized so that threads calling at the same time share one instance.
     */
    public static synchronized LruImageCache getInstance() {
        if (instance == null) {
            instance = new LruImageCache();
        }
        return instance;
    }

    /**
     * Empties the cache and drops the instance, so the next getInstance starts a new one.
     */
    public static synchronized void destroyInstance() {
        if (instance != null) {
            instance.clear();
            instance = null;
        }
    }

    @Override
    public Bitmap getBitmap(String url) {
        // LruCache rejects a null key with a NullPointerException, hence the null checks here and
        // in putBitmap.
        if (url == null) {
            return null;
        }
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        // A null key or bitmap is not kept.
        if (url != null && bitmap != null) {
            cache.put(url, bitmap);
        }
    }

    /**
     * Whether a bitmap is held under this key.
     */
    public boolean isCache(String url) {
        // Goes through get, so a hit also marks the entry as recently used.
        return getBitmap(url) != null;
    }

    public void clear() {
        cache.evictAll();
    }
}
