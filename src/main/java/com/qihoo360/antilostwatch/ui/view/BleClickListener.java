/*
 * Click handler that shows a toast from the bt_in_monitor format string filled with the window's
 * trackNumber. The toast is placed using the window's anchorOffset, lastX and sectionHeight.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ToastUtil;

class BleClickListener implements View.OnClickListener {
	final CustomCircleInfoWindow windowView;

	@Override
	public void onClick(View v) {
		ToastUtil.showToastAt(windowView.context, String.format(windowView.context.getString(R.string.bt_in_monitor), windowView.trackNumber), windowView.anchorOffset,
				windowView.lastX, windowView.sectionHeight);
	}

	BleClickListener(CustomCircleInfoWindow windowView) {
		this.windowView = windowView;
	}
}
