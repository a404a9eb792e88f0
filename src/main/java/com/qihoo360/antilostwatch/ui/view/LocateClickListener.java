/*
 * Click handler that shows a positioned toast naming how a location was found. The ended flag
 * picks a gps string when true and an lbs string when false. The safe_gps and safe_lbs strings,
 * filled with trackNumber and label, are used only when the window is shown, the label is
 * non-empty and muted is set.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.text.TextUtils;
import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ToastUtil;

class LocateClickListener implements View.OnClickListener {
	
	final CustomCircleInfoWindow windowView;

	@Override
	public void onClick(View view) {
		if (this.windowView.windowShown) {
			// With no label, muted is not checked.
			if (TextUtils.isEmpty(this.windowView.label)) {
				if (this.windowView.ended) {
					ToastUtil.showToastAt(this.windowView.context, this.windowView.context.getString(R.string.result_gps), this.windowView.anchorOffset,
							this.windowView.lastX, this.windowView.sectionHeight);
				} else if (!this.windowView.ended) {
					ToastUtil.showToastAt(this.windowView.context, this.windowView.context.getString(R.string.result_lbs), this.windowView.anchorOffset,
							this.windowView.lastX, this.windowView.sectionHeight);
				}
			} else if ((this.windowView.ended) && (this.windowView.muted)) {
				ToastUtil.showToastAt(this.windowView.context, this.windowView.context.getString(R.string.safe_gps, this.windowView.trackNumber, this.windowView.label),
						this.windowView.anchorOffset,
						this.windowView.lastX, this.windowView.sectionHeight);
			} else if ((!this.windowView.ended) && (this.windowView.muted)) {
				ToastUtil.showToastAt(this.windowView.context, this.windowView.context.getString(R.string.safe_lbs, this.windowView.trackNumber, this.windowView.label),
						this.windowView.anchorOffset,
						this.windowView.lastX, this.windowView.sectionHeight);
			} else {
				// Shown with a label but not muted: the same plain result strings as with no
				// label.
				if (this.windowView.ended) {
					ToastUtil.showToastAt(this.windowView.context, this.windowView.context.getString(R.string.result_gps), this.windowView.anchorOffset,
							this.windowView.lastX, this.windowView.sectionHeight);
					return;
				}
				if (!this.windowView.ended) {
					ToastUtil.showToastAt(this.windowView.context, this.windowView.context.getString(R.string.result_lbs), this.windowView.anchorOffset,
							this.windowView.lastX, this.windowView.sectionHeight);
					return;
				}
			}
		} else if (this.windowView.ended) {
			// With the window not shown, label and muted are ignored.
			ToastUtil.showToastAt(this.windowView.context, this.windowView.context.getString(R.string.result_gps), this.windowView.anchorOffset,
					this.windowView.lastX, this.windowView.sectionHeight);
		} else if (!this.windowView.ended) {
			ToastUtil.showToastAt(this.windowView.context, this.windowView.context.getString(R.string.result_lbs), this.windowView.anchorOffset,
					this.windowView.lastX, this.windowView.sectionHeight);
		}
	}

	LocateClickListener(CustomCircleInfoWindow windowView) {
		this.windowView = windowView;
	}
}
