/*
 * A GridView that only passes down and up touch events to the grid.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 只处理按下和抬起，其余事件（如移动）不消费
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return super.onTouchEvent(ev);
		case MotionEvent.ACTION_UP:
			return super.onTouchEvent(ev);
		}

		// Move and cancel events return false without reaching GridView's own handling.
		return false;
	}

}
