/*
 * Opens the purchase screen for the gift shown on the gift info screen, passing the user id, gift
 * id, share link and the cache path of the gift image, then applies a slide-in transition.
 */
package com.qihoo360.antilostwatch.ui.activity.integral;

import android.content.Intent;
import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;
import com.qihoo360.antilostwatch.manager.BitmapUtils;

class GiftBuyClickListener implements View.OnClickListener {
    final IntegralGiftInfoActivity activity;

	GiftBuyClickListener(IntegralGiftInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Cache path for the image URL, passed as it is whether or not a file exists there.
		String shareImage = BitmapUtils.getBitmapCachePath(activity.hostActivity, activity.imageUrl);
		Intent intent = new Intent(activity.hostActivity, IntegralBuyActivity.class);
		intent.putExtra("uid", activity.currentUser.getId());
		intent.putExtra("gift_id", activity.giftId);
		intent.putExtra("share_url", activity.shareUrl);
		intent.putExtra("share_img", shareImage);
		// Started for a result with request code 1001, so the host activity's result handling sees
		// the purchase outcome under that code.
		activity.hostActivity.startActivityForResult(intent, 1001);
		ActivityTransitionUtil.overrideTransition(activity.hostActivity,
				R.anim.push_left_acc, 0);
	}
}
