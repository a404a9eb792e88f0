/*
 * Click handler that acts only on the device view's task button. Clicks on the reward value view
 * or on any other view do nothing.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.text.TextUtils;
import android.view.View;

class DeviceWishClickListener implements View.OnClickListener {
	
	final DeviceStateInfoView deviceView;

	@Override
	public void onClick(View view) {
		if (this.deviceView.rewardValueView == view) {
			return;
		}
		if (this.deviceView.taskButton == view) {
			if (this.deviceView.deviceState == null) {
				return;
			}
			// An empty wish text opens the wish dialog first; a count below the wish RF sends a
			// reward request; otherwise the reward starts.
			if (TextUtils.isEmpty(this.deviceView.deviceState.getString("wish_text"))) {
				this.deviceView.showWishDialog(50, "");
				return;
			}
			if (this.deviceView.deviceState.getRfCount() < this.deviceView.deviceState.getWishRf()) {
				this.deviceView.sendRewardRequest(this.deviceView.userId, 1);
				return;
			}
			this.deviceView.rewardStarted = true;
			this.deviceView.showUseRewardDialog();
		}
	}
	
	DeviceWishClickListener(DeviceStateInfoView deviceView) {
		this.deviceView = deviceView;
	}

}
