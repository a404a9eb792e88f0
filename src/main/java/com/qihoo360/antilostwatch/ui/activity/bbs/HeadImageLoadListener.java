/*
 * Image-load callback that refreshes the profile's head image when a download succeeds, but only
 * while the listening activity is not finishing. Once listenerActivity is null, whether through
 * detach or after a callback saw the activity finishing, later callbacks do nothing.
 */
package com.qihoo360.antilostwatch.ui.activity.bbs;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

class HeadImageLoadListener implements ImageLoader.ImageListener {
    final BbsMyInfoActivity activity;
    /**
     * While null, responses cause no refresh.
     */
    private BbsMyInfoActivity listenerActivity = null;

    public HeadImageLoadListener(BbsMyInfoActivity activity, BbsMyInfoActivity listenerActivity) {
        this.activity = activity;
        this.listenerActivity = listenerActivity;
    }

    public void detach() {
        listenerActivity = null;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (listenerActivity != null && listenerActivity.isFinishing()) {
            listenerActivity = null;
        }
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer resultContainer, boolean isReadFromCache) {
        if (listenerActivity != null) {
            // A finishing activity is dropped instead of refreshed, so its views are not touched.
            if (!listenerActivity.isFinishing()) {
                activity.refreshHeadImage();
            } else {
                listenerActivity = null;
            }
        }
    }
}
