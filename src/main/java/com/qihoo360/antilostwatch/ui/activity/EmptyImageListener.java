/*
 * Ignores both the success and the error callback, so a request using it loads the image without
 * updating any view.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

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
