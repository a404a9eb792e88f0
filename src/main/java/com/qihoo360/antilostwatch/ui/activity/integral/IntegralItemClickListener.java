/*
 * Click handler for gift entries: it reads the GiftItem stored as the clicked view's tag and
 * passes it to the activity.
 */
package com.qihoo360.antilostwatch.ui.activity.integral;

import android.view.View;

import com.qihoo360.antilostwatch.ui.activity.integral.model.GiftItem;

class IntegralItemClickListener implements View.OnClickListener {
    final IntegralActivity activity;

	IntegralItemClickListener(IntegralActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View clickView) {
		GiftItem item = (GiftItem)clickView.getTag();
		// A view with no tag is ignored.
		if (item != null) {
			activity.onGiftClicked(item);
		}
	}
}
