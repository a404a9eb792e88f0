// Stand-in for com.android.volley.toolbox.file.ImageToFileLoader from the patched volley fork this
// app was built with (in no Maven Central volley). Written from its callers: an ImageLoader over a
// shared cache (the app's LruImageCache) whose keys for unscaled images are the bare URL, a default
// listener used when get() is given none, listeners told only when the bitmap is there (from the
// cache, or after the download; never an empty immediate answer), and close() to drop the
// downloads in flight.
package com.android.volley.toolbox.file;

import android.widget.ImageView.ScaleType;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

public class ImageToFileLoader extends ImageLoader {
    private ImageListener defaultImageListener;

    public ImageToFileLoader(RequestQueue queue, ImageCache imageCache) {
        super(queue, imageCache);
    }

    /** The key an image is cached under: the URL itself when no size is asked for. */
    public static String getCacheKeyStatic(String url, int maxWidth, int maxHeight) {
        if (maxWidth == 0 && maxHeight == 0) {
            return url;
        }
        return "#W" + maxWidth + "#H" + maxHeight + url;
    }

    public void setDefaultImageListener(ImageListener listener) {
        this.defaultImageListener = listener;
    }

    @Override
    public ImageContainer get(String requestUrl, ImageListener listener, int maxWidth,
            int maxHeight, ScaleType scaleType) {
        return super.get(requestUrl, listener != null ? listener : defaultImageListener, maxWidth,
                maxHeight, scaleType);
    }

    @Override
    protected void onDownloadPending(ImageContainer container) {
    }

    @Override
    protected String getCacheKey(String url, int maxWidth, int maxHeight, ScaleType scaleType) {
        return getCacheKeyStatic(url, maxWidth, maxHeight);
    }

    public void close() {
        cancelAll();
    }
}
