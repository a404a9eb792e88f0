/*
 * Asks the kid search fragment to refresh its adapter when a photo arrives. It drops the fragment
 * reference once the host activity is finishing, or after detach, and every later callback then
 * does nothing.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

class PhotoLoadListener implements ImageLoader.ImageListener {
	private KidSearchMYFragment fragment = null;

	public PhotoLoadListener(final KidSearchMYFragment fragment) {
		super();
		this.fragment = fragment;
	}

	public void detach() {
		this.fragment = null;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Errors never refresh anything; they only drop the reference if the activity is
		// finishing.
		if (fragment != null)
			if (fragment.getActivity().isFinishing())
				fragment = null;
	}

	@Override
	public void onResponse(ImageLoader.ImageContainer response,
			boolean isImmediate) {
		if (this.fragment == null)
			return;
		if (this.fragment.getActivity().isFinishing()) {
			this.fragment = null;
			return;
		}

		this.fragment.refreshAdapter();
	}

}
