/*
 * Image-load listener that asks the issue activity to redraw its image grid each time a picture
 * arrives. It drops its activity reference once detach is called or it sees the activity
 * finishing, and after that it does nothing.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

class IssueImageListener implements ImageLoader.ImageListener {

    private KidSearchIssueActivity activity = null;

    public IssueImageListener(KidSearchIssueActivity activity) {
        this.activity = activity;
    }

    public void detach() {
        activity = null;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // A failed load redraws nothing; the only effect is letting go of an activity that is
        // already finishing.
        if (activity != null && activity.isFinishing()) {
            activity = null;
        }
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        if (activity != null) {
            // A finishing activity is never redrawn; it is released so later responses skip it.
            if (!activity.isFinishing()) {
                activity.refreshImageGrid();
            } else {
                activity = null;
            }
        }
    }
}
