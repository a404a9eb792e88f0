/*
 * Loads message images and other pictures through one Volley queue and a loader that caches into
 * LruImageCache. getBitmap answers from the cache at once when it can. Otherwise it starts a load
 * whose result reaches the listener given to setListener, and remembers the wrapper by message
 * index. destroy tears down the queue, loader, cache and pending wrappers and clears the
 * singleton, so the next getInstance builds a new manager.
 */
package com.qihoo360.antilostwatch.ui.activity.history.events;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.file.ImageToFileLoader;
import com.qihoo360.antilostwatch.cache.LruImageCache;
import com.qihoo360.antilostwatch.dao.model.PushMessage;

import java.util.HashMap;
import java.util.Iterator;

/**
 * A lazily created singleton that loads message images through Volley into LruImageCache.
 * getInstance is not synchronized.
 */
public class ImageCacheManager {
    private static ImageCacheManager instance = null;

    private ImageToFileLoader imageLoader = null;
    private RequestQueue requestQueue = null;
    private LruImageCache imageCache = LruImageCache.getInstance();
    private Context context = null;

    private CancelableImageListener listener = null;
    /**
     * Raw map from message index to PendingImageRequest; a second load for the same index replaces
     * the earlier entry.
     */
    private HashMap pendingRequests = null;

    public ImageCacheManager(Context context) {
        // The application context is kept rather than the caller's, so the singleton does not hold
        // on to an activity.
        this.context = context.getApplicationContext();
        this.pendingRequests = new HashMap();

        requestQueue = Volley.newRequestQueue(this.context, null, 1);
        this.imageLoader = new ImageToFileLoader(requestQueue, imageCache);
    }

    public static ImageCacheManager getInstance(Context context) {
        if (null == instance) {
            instance = new ImageCacheManager(context);
        }
        return instance;
    }

    /**
     * The shared loader, for images other than messages (head icons): it caches into LruImageCache.
     */
    public static ImageLoader getImageLoader(Context context) {
        return getInstance(context).imageLoader;
    }

    /**
     * The key the loader uses for url at the given size; 0, 0 is the unscaled image.
     */
    public static String getCacheKey(String url, int maxWidth, int maxHeight) {
        return ImageToFileLoader.getCacheKeyStatic(url, maxWidth, maxHeight);
    }

    /**
     * Puts a bitmap the app already has (a new head photo) into the shared cache.
     */
    public void putBitmap(String cacheKey, Bitmap bitmap) {
        imageCache.putBitmap(cacheKey, bitmap);
    }

    public static void release() {
        if (null != instance) {
            instance.destroy();
        }
    }

    private String getMessageUrl(PushMessage message) {
        return message.getUrl();
    }

    /**
     * Cancelling each wrapper makes late Volley results get dropped instead of reaching the
     * listener; the map is emptied afterwards.
     */
    private void cancelPending() {
        for (Iterator iterator = pendingRequests.values().iterator(); iterator
                .hasNext();) {
            PendingImageRequest item = (PendingImageRequest) iterator.next();
            if (item != null) {
                item.cancel();
            }
        }

        pendingRequests.clear();
    }

    /**
     * Returns null while a load is pending or when the message has no URL. The unscaled key (0, 0)
     * is checked first. If the loader already holds the bitmap it comes back at once and nothing
     * is recorded as pending.
     */
    public Bitmap getBitmap(PushMessage message) {
        Bitmap bitmap = null;

        String url = getMessageUrl(message);
        if (!TextUtils.isEmpty(url)) {
            String cacheKey = ImageToFileLoader.getCacheKeyStatic(url, 0, 0);
            if (imageCache.isCache(cacheKey)) {
                bitmap = imageCache.getBitmap(cacheKey);
            } else {
                // The wrapper captures the listener current at this moment, so a later setListener
                // does not redirect it.
                PendingImageRequest request = new PendingImageRequest(message,
                        listener);
                ImageLoader.ImageContainer container = imageLoader.get(url, request);
                if (container.getBitmap() != null) {
                    bitmap = container.getBitmap();
                } else {
                    pendingRequests.put(message.getIndex(), request);
                }
            }
        } else {
            // A message without a URL is reported as an error with a null VolleyError.
            listener.onErrorResponse(null);
        }

        return bitmap;
    }

    public void setListener(CancelableImageListener listener) {
        this.listener = listener;
    }

    /**
     * Queued requests are cancelled and the queue stopped before the loader closes and the cache
     * empties. Any exception is printed and the remaining steps skipped, but the static instance
     * is cleared even then.
     */
    public void destroy() {
        try {
            if (null != requestQueue) {
                requestQueue.cancelAll(new CancelAllFilter(this));
                requestQueue.stop();
                this.imageLoader.close();
            }
            if (null != imageCache) {
                imageCache.clear();
            }

            cancelPending();
            if (null != listener) {
                listener.cancel();
                listener = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        instance = null;
    }
}
