/*
 * Resets the title's state icon to the down arrow when the calendar popup closes, undoing the up
 * arrow set when it opens.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.widget.PopupWindow;

import com.qihoo360.antilostwatch.elder.R;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	
	final CalendarTitleView titleView;

	PopupDismissListener(CalendarTitleView titleView) {
		this.titleView = titleView;
	}
	
	@Override
	public void onDismiss() {
		this.titleView.stateIcon.setImageResource(R.drawable.titlebar_arrow_down);
	}
}
