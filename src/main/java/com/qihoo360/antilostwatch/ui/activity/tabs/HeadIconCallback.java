/*
 * Volley image listener that hands the head-icon result, or its error, to TabSettingFragment only
 * once and then drops its reference to the fragment.
 */
package com.qihoo360.antilostwatch.ui.activity.tabs;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * 头像的回调
 */
class HeadIconCallback implements ImageLoader.ImageListener {

    private TabSettingFragment fragment;

    public HeadIconCallback(TabSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        if (fragment != null) {
            fragment.onVolleyError(volleyError);
            // Clearing the reference means later callbacks do nothing and the fragment is not kept
            // alive by a pending image request.
            fragment = null;
        }
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer imageContainer, boolean immediate) {
        // An immediate response with no bitmap is a cache miss; it is skipped without clearing the
        // fragment so that the later network response can still be delivered.
        if (immediate && imageContainer.getBitmap() == null) {
            // Cache not found
        } else {
            if (fragment != null) {
                fragment.applyHeadIcon(imageContainer, immediate);
                fragment = null;
            }
        }
    }

}
