/*
 * A one-shot listener for an avatar load. The first real success or error goes to HomeActivity's
 * static handlers, then both references are cleared so later callbacks do nothing.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class ImageLoadCallback implements ImageLoader.ImageListener {

	private HomeActivity activity;
	private CustomDialog view;

	public ImageLoadCallback(HomeActivity activity, CustomDialog view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (activity == null) {
		} else {
			HomeActivity.onAvatarError(activity, error);
			activity = null;
			view = null;
		}
	}

	@Override
	public void onResponse(ImageLoader.ImageContainer response,
			boolean isImmediate) {
		// Volley first calls back immediately with a null bitmap when the image is not cached;
		// that call is skipped, so the listener waits for the network result.
		if (isImmediate && response.getBitmap() == null) {
		} else if (activity == null) {
		} else {
			HomeActivity.applyAvatar(activity, response, isImmediate,
					view);
			activity = null;
			view = null;
		}
	}

}
