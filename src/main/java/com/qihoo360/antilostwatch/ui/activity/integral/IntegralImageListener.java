/*
 * Image-load listener for the integral screen: each image that arrives while the activity is live
 * makes the activity refresh its gift list.
 */
package com.qihoo360.antilostwatch.ui.activity.integral;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

class IntegralImageListener implements ImageLoader.ImageListener {
    final IntegralActivity activity;
    /**
     * Null after detach or once the activity is seen finishing; from then on, responses are
     * ignored.
     */
    private IntegralActivity activityRef;

	public IntegralImageListener(IntegralActivity activity, IntegralActivity activityRef) {
		this.activity = activity;
		this.activityRef = null;
		this.activityRef = activityRef;
	}

	public void detach() {
		this.activityRef = null;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		// Errors do not refresh the list; they only drop the reference when the activity is
		// finishing.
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
			activity.updateGiftList();
		} else {
			this.activityRef = null;
		}
    }
}
