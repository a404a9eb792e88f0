/*
 * Title click handler that rejects a device clock earlier than a fixed minimum. When currDay lies
 * in the future it moves it back one day and returns. Otherwise it refreshes the title and reports
 * currDay to the listener.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ToastUtil;

import java.util.Calendar;

class TitleClickListener implements View.OnClickListener {

	final CalendarTitleView titleView;

	@Override
	public void onClick(View view) {
		Object currentDate = Calendar.getInstance();
		Object minDate = Calendar.getInstance();
		((Calendar) minDate).set(2013, 6, 1);
		if (((Calendar) currentDate).getTimeInMillis() < ((Calendar) minDate).getTimeInMillis()) {
			ToastUtil.showToastById(this.titleView.context, R.string.system_time_error);
			return;
		}
		if (((Calendar) currentDate).getTimeInMillis() < this.titleView.currDay.getTimeInMillis()) {
			this.titleView.currDay.add(Calendar.DAY_OF_YEAR, -1);
			return;
		}
		this.titleView.updateTitle();
		if (this.titleView.listener != null) {
			this.titleView.listener.onDateSelected(this.titleView.currDay);
		}
	}

	TitleClickListener(CalendarTitleView titleView) {
		this.titleView = titleView;
	}
}
