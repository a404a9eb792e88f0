/*
 * Volley listener for the avatar. It forwards the first error or usable response to
 * PaymentFragment and then clears its fragment reference, so later callbacks do nothing.
 */
package com.qihoo360.antilostwatch.ui.activity.payment;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;

/**
 * 负责处理头像请求返回结果
 */
class HeadIconLoadListener implements ImageListener {
	private PaymentFragment fragment;
	
	public HeadIconLoadListener(PaymentFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (null != fragment) {
			fragment.handleVolleyError(error);
			fragment = null;
		}
	}

	@Override
	public void onResponse(ImageContainer container, boolean isImmediate) {
		// An immediate callback without a bitmap only means the image is not cached. It is skipped
		// so the listener stays armed for the network response.
		if (isImmediate && null == container.getBitmap()) {
			
		}
		else {
			if (null != fragment) {
				fragment.onHeadIconLoaded(container,isImmediate);
				fragment = null;
			}
		}
	}
}
