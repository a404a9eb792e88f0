/*
 * Volley image listener that sends the first error or the first loaded image to the activity, then
 * drops the activity so later callbacks do nothing.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;

class UserInfoRefreshListener implements ImageListener {
    private CustomDialogActivity activity;

    public UserInfoRefreshListener(CustomDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (activity != null) {
            activity.onVolleyError(error);
            activity = null;
        }
    }

    @Override
    public void onResponse(ImageContainer container, boolean isImmediate) {
        // On a cache miss, Volley calls back at once with a null bitmap; skipping that call saves
        // the one-shot delivery for the network response.
        if (isImmediate && container.getBitmap() == null)
            return;
        if (activity != null) {
            activity.onImageLoaded(container, isImmediate);
            activity = null;
        }
    }
}
