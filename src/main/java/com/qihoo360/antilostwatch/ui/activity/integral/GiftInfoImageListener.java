/*
 * Image-load listener for the gift info screen: when an image arrives while the screen is still
 * live, it has the activity adjust the image height.
 */
package com.qihoo360.antilostwatch.ui.activity.integral;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

class GiftInfoImageListener implements ImageLoader.ImageListener {
    final IntegralGiftInfoActivity activity;
    /**
     * Guard reference, null once detach is called or the activity is seen finishing; after that,
     * responses do nothing.
     */
    private IntegralGiftInfoActivity activityRef;

	public GiftInfoImageListener(IntegralGiftInfoActivity activity, IntegralGiftInfoActivity activityRef) {
		this.activity = activity;
		this.activityRef = null;
		this.activityRef = activityRef;
	}

	public void detach() {
		this.activityRef = null;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		// Errors show nothing; they only clear the reference when the activity is finishing.
		if (this.activityRef != null && this.activityRef.isFinishing()) {
			this.activityRef = null;
		}
	}

	@Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        if (this.activityRef == null) {
            return;
        }
		if (!this.activityRef.isFinishing()) {
			activity.adjustImageHeight();
		} else {
			this.activityRef = null;
		}
    }
}
