/*
 * Volley image callback that asks the detail activity to redraw its photos when an image response
 * arrives. It drops its activity reference once that activity is finishing or detach is called, so
 * later callbacks do nothing.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;

class DetailImageListener implements ImageListener {

    private KidSearchDetailActivity activity = null;

    public DetailImageListener(KidSearchDetailActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Clears the reference so any callback arriving afterwards is ignored.
     */
    public void detach() {
        this.activity = null;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // On error nothing is redrawn; the reference is released only if the activity is already
        // finishing.
        if (activity != null && activity.isFinishing()) {
            activity = null;
        }
    }

    @Override
    public void onResponse(ImageContainer container, boolean b) {
        if (activity != null) {
            if (!activity.isFinishing()) {
                activity.refreshPhotos();
            } else {
                activity = null;
            }
        }
    }
}
