// Stand-in for volley's com.android.volley.toolbox.ImageLoader as patched in the fork this app was
// built with (adds static getConfig() and getImageCache(); no Maven Central volley has them). It
// replaces the class of the same name in com.mcxiaoke.volley:library 1.0.19 and keeps the members
// that jar's NetworkImageView uses. Written for this project: images are fetched with volley's
// ImageRequest on the given RequestQueue, decoded with getConfig(), kept in the ImageCache and
// handed to the listeners; requests for the same key share one download.
package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.widget.ImageView.ScaleType;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageLoader {

    public interface ImageCache {
        Bitmap getBitmap(String url);

        void putBitmap(String url, Bitmap bitmap);
    }

    public interface ImageListener extends Response.ErrorListener {
        /**
         * isImmediate is true when called from inside get(); the bitmap is then the cached one,
         * or null while the download runs.
         */
        void onResponse(ImageContainer response, boolean isImmediate);
    }

    /** The bitmap config every image is decoded with. */
    public static Bitmap.Config getConfig() {
        return Bitmap.Config.RGB_565;
    }

    private final RequestQueue requestQueue;
    private final ImageCache imageCache;
    /** Downloads in flight by cache key. */
    private final HashMap<String, PendingImage> pending = new HashMap<String, PendingImage>();

    public ImageLoader(RequestQueue queue, ImageCache imageCache) {
        this.requestQueue = queue;
        this.imageCache = imageCache;
    }

    public ImageCache getImageCache() {
        return imageCache;
    }

    public boolean isCached(String requestUrl, int maxWidth, int maxHeight) {
        return isCached(requestUrl, maxWidth, maxHeight, ScaleType.CENTER_INSIDE);
    }

    public boolean isCached(String requestUrl, int maxWidth, int maxHeight, ScaleType scaleType) {
        return imageCache.getBitmap(getCacheKey(requestUrl, maxWidth, maxHeight, scaleType)) != null;
    }

    public ImageContainer get(String requestUrl, ImageListener listener) {
        return get(requestUrl, listener, 0, 0);
    }

    public ImageContainer get(String requestUrl, ImageListener listener, int maxWidth, int maxHeight) {
        return get(requestUrl, listener, maxWidth, maxHeight, ScaleType.CENTER_INSIDE);
    }

    public ImageContainer get(String requestUrl, ImageListener listener, int maxWidth,
            int maxHeight, ScaleType scaleType) {
        // This stub does not check the thread; volley's get() throws IllegalStateException when it
        // is called off the main thread.
        String cacheKey = getCacheKey(requestUrl, maxWidth, maxHeight, scaleType);
        Bitmap cached = imageCache.getBitmap(cacheKey);
        if (cached != null) {
            ImageContainer container = new ImageContainer(cached, requestUrl, cacheKey, listener);
            if (listener != null) {
                listener.onResponse(container, true);
            }
            return container;
        }
        ImageContainer container = new ImageContainer(null, requestUrl, cacheKey, listener);
        onDownloadPending(container);
        PendingImage download = pending.get(cacheKey);
        if (download == null) {
            Request<Bitmap> request = makeImageRequest(requestUrl, maxWidth, maxHeight, scaleType, cacheKey);
            download = new PendingImage(request);
            pending.put(cacheKey, download);
            download.containers.add(container);
            requestQueue.add(request);
        } else {
            download.containers.add(container);
        }
        return container;
    }

    /** A download has started for the container: its listener hears at once, with no bitmap. */
    protected void onDownloadPending(ImageContainer container) {
        if (container.listener != null) {
            container.listener.onResponse(container, true);
        }
    }

    protected Request<Bitmap> makeImageRequest(String requestUrl, int maxWidth, int maxHeight,
            ScaleType scaleType, final String cacheKey) {
        return new ImageRequest(requestUrl, new Response.Listener<Bitmap>() {
            public void onResponse(Bitmap bitmap) {
                onGetImageSuccess(cacheKey, bitmap);
            }
        }, maxWidth, maxHeight, scaleType, getConfig(), new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                onGetImageError(cacheKey, error);
            }
        });
    }

    protected void onGetImageSuccess(String cacheKey, Bitmap bitmap) {
        imageCache.putBitmap(cacheKey, bitmap);
        PendingImage download = pending.remove(cacheKey);
        if (download != null) {
            // Listeners are called straight away here. Volley instead batches success and error
            // replies and delivers them together on the main thread after a short delay (100 ms by
            // default).
            for (ImageContainer container : download.containers) {
                container.bitmap = bitmap;
                if (container.listener != null) {
                    container.listener.onResponse(container, false);
                }
            }
        }
    }

    protected void onGetImageError(String cacheKey, VolleyError error) {
        PendingImage download = pending.remove(cacheKey);
        if (download != null) {
            for (ImageContainer container : download.containers) {
                if (container.listener != null) {
                    container.listener.onErrorResponse(error);
                }
            }
        }
    }

    /** Cancels every download in flight; their listeners hear nothing more. */
    protected void cancelAll() {
        for (PendingImage download : pending.values()) {
            download.request.cancel();
        }
        pending.clear();
    }

    protected String getCacheKey(String url, int maxWidth, int maxHeight, ScaleType scaleType) {
        return "#W" + maxWidth + "#H" + maxHeight + "#S" + scaleType.ordinal() + url;
    }

    private static final class PendingImage {
        final Request<Bitmap> request;
        final List<ImageContainer> containers = new ArrayList<ImageContainer>();

        PendingImage(Request<Bitmap> request) {
            this.request = request;
        }
    }

    public class ImageContainer {
        private Bitmap bitmap;
        private final String requestUrl;
        private final String cacheKey;
        private final ImageListener listener;

        public ImageContainer(Bitmap bitmap, String requestUrl, String cacheKey, ImageListener listener) {
            this.bitmap = bitmap;
            this.requestUrl = requestUrl;
            this.cacheKey = cacheKey;
            this.listener = listener;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public String getRequestUrl() {
            return requestUrl;
        }

        /** This container's listener hears nothing more; the download stops if no one else waits. */
        public void cancelRequest() {
            PendingImage download = pending.get(cacheKey);
            if (download != null && download.containers.remove(this) && download.containers.isEmpty()) {
                download.request.cancel();
                pending.remove(cacheKey);
            }
        }
    }
}
