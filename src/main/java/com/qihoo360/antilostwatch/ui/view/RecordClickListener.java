/*
 * Toggle handler: while playing it unregisters the window's listener. Otherwise a non-zero static
 * actionState is set to 2, and only a zero actionState registers the listener.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.view.View;

class RecordClickListener implements View.OnClickListener {
	
	final CustomCircleInfoWindow windowView;

	@Override
	public void onClick(View view) {
		if (this.windowView.playing.get()) {
			this.windowView.unregisterListener();
		} else if (CustomCircleInfoWindow.actionState != 0) {
			CustomCircleInfoWindow.actionState = 2;
		} else {
			this.windowView.registerListener();
		}
	}
	
	RecordClickListener(CustomCircleInfoWindow windowView) {
	      this.windowView = windowView;
	}
}
