/*
 * Gesture handler for the calendar view that acts only on flings. A positive x velocity asks the
 * view for its next page and any other velocity for the previous page. When that call succeeds,
 * the view's data manager slides in the list that matches the page parity. Every boolean callback
 * returns false, so no gesture is reported as consumed.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class CalendarGestureListener extends GestureDetector.SimpleOnGestureListener {
	
	final CalendarView calendarView;

	@Override
	public boolean onDoubleTap(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean isNext = false;
		// A zero or negative velocity goes to previousPage; a false result from either page call
		// stops here and nothing slides.
		if (velocityX > 0.0F) {
			if (!this.calendarView.nextPage()) {
				return false;
			}
			isNext = true;
		} else {
			if (!this.calendarView.previousPage()) {
				return false;
			}
		}
		// page is read after the page call, so odd pages slide oddList and even pages evenList;
		// slide gets 1 for forward and 0 for backward.
		if (this.calendarView.page % 2 != 0) {
			this.calendarView.dataManager.slide(isNext ? 1 : 0, this.calendarView.container, this.calendarView.oddList);
		} else {
			this.calendarView.dataManager.slide(isNext ? 1 : 0, this.calendarView.container, this.calendarView.evenList);
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent event) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent event) {
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

	CalendarGestureListener(CalendarView calendarView) {
		this.calendarView = calendarView;
	}

}
