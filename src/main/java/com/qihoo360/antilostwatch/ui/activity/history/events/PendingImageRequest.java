/*
 * Wraps an image listener for one message so the load can be detached: after cancel, responses and
 * errors for this request are dropped instead of forwarded.
 */
package com.qihoo360.antilostwatch.ui.activity.history.events;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.qihoo360.antilostwatch.dao.model.PushMessage;

public class PendingImageRequest implements CancelableImageListener {
    private PushMessage message = null;
    private ImageLoader.ImageListener listener = null;

    public PendingImageRequest(PushMessage message, ImageLoader.ImageListener listener) {
        this.message = message;
        this.listener = listener;
    }

    @Override
    public void cancel() {
        // Clearing the listener is what turns the callbacks below into no-ops.
        this.message = null;
        this.listener = null;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (null != this.listener) {
            this.listener.onErrorResponse(error);
        }
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response,
            boolean isImmediate) {
        if (null != this.listener) {
            this.listener.onResponse(response, isImmediate);
        }
    }
}
