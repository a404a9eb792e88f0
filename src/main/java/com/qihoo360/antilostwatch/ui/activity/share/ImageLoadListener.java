/*
 * Volley image listener that passes at most one outcome to the fragment: either the error or the
 * first response that has a bitmap. After that it clears its reference, so later callbacks are
 * ignored.
 */
package com.qihoo360.antilostwatch.ui.activity.share;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

class ImageLoadListener implements ImageLoader.ImageListener {
	private ShareDisplayFragment fragment;

	public ImageLoadListener(ShareDisplayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (fragment != null) {
			fragment.onImageError(error);
			// Clearing the field makes later callbacks do nothing.
			fragment = null;
		}
	}

	@Override
	public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
		// Volley gives an immediate response with a null bitmap when the image is not cached yet.
		// Skipping it keeps the fragment for the real result that follows.
		if (isImmediate && response.getBitmap() == null) {
			// Immediate response without a bitmap: wait for the next one.
		} else {
			if (fragment != null) {
				fragment.showHeadImage(response, isImmediate);
				fragment = null;
			}
		}
	}
}
