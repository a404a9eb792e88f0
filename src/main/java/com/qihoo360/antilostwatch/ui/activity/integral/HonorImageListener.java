/*
 * Default image listener for the honor screen: on a loaded image it has the activity show it
 * through loadImage, and after either outcome it hides the loading dialog.
 */
package com.qihoo360.antilostwatch.ui.activity.integral;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

class HonorImageListener implements ImageLoader.ImageListener {
    final IntegralHonorActivity activity;
    // Cleared once the activity is finishing or destroyed
    private IntegralHonorActivity activityRef;

	public HonorImageListener(IntegralHonorActivity activity, IntegralHonorActivity activityRef) {
		this.activity = activity;
		this.activityRef = null;
		this.activityRef = activityRef;
	}

	public void detach() {
		this.activityRef = null;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		if (this.activityRef != null && this.activityRef.isFinishing()) {
			this.activityRef = null;
		}
        // Loading is hidden even after detach, since hideLoading only touches the dialog and
        // swallows its exceptions.
        activity.hideLoading();
	}

	@Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        if (this.activityRef != null) {
			if (!this.activityRef.isFinishing()) {
				// loadImage reads the cache again; if the image is there it is shown and sharing
				// is enabled, otherwise a new request starts.
				activity.loadImage();
			} else {
				this.activityRef = null;
			}
        }
		activity.hideLoading();
    }
}
