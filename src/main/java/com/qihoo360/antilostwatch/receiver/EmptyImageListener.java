/*
 * Volley image listener whose callbacks do nothing, for fetches whose result is not needed.
 */
package com.qihoo360.antilostwatch.receiver;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Image listener that ignores all results.
 */

class EmptyImageListener implements ImageLoader.ImageListener {
    public EmptyImageListener() {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
    }
}
