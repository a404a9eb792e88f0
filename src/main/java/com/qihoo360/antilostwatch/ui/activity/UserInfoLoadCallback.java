/*
 * Volley image listener that forwards the first real result, error or image, to the fragment and
 * then drops its reference so later calls are ignored.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

class UserInfoLoadCallback implements ImageLoader.ImageListener {

    private UserBasicInfoFragment fragment;

    public UserInfoLoadCallback(final UserBasicInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(final VolleyError volleyerror) {
        if (fragment != null) {
            fragment.onLoadError(volleyerror);
            fragment = null;
        }
    }

    @Override
    public void onResponse(final ImageLoader.ImageContainer imagecontainer, final boolean flag) {
        // Volley reports an uncached request immediately with no bitmap. Skipping that call keeps
        // the fragment reference for the real response.
        if (flag && imagecontainer.getBitmap() == null) {
            return;
        }

        if (fragment != null) {
            fragment.onImageResponse(imagecontainer, flag);
            fragment = null;
        }
    }
}
