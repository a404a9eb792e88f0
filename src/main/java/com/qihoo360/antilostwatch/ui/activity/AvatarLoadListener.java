/*
 * Forwards one Volley image result, success or error, to the SOS dialog activity. It then clears
 * the activity reference, so any later callback is ignored.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

class AvatarLoadListener implements ImageLoader.ImageListener {

		private SosDialogActivity activity;
		public AvatarLoadListener(SosDialogActivity activity) {
			this.activity = activity;
		}
		@Override
		public void onErrorResponse(VolleyError error) {
			if (activity != null) {
				activity.onImageError(error);
				activity = null;
			}
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
			// Volley makes an immediate call with a null bitmap when the image is not cached; that
			// call is skipped so the later real response can still reach the activity.
			if (!isImmediate || container.getBitmap() != null) {
				if (activity != null) {
					activity.onImageLoaded(container, isImmediate);
					activity = null;
				}
			}
		}
	}
