package com.qihoo360.antilostwatch.ui.activity.history.im_item_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Holder of the chat list that loads older messages: pulling down while the list is at its top,
 * or the list coming to rest there, shows a progress row above the list and asks the refresh
 * listener for the next page. The owner ends it with finishLoadMore or onRefreshComplete.
 */
public class IMPullDownView extends LinearLayout {

	private View topView = null;
	private boolean topViewInitialize = false;
	/**
	 * True once there is nothing older to load; pulls are then ignored.
	 */
	private boolean closeTopAllowRefresh = false;
	private boolean hasBottomViewWithoutScroll = false;
	private boolean loading = false;
	private Refreshable refreshListener = null;
	private Validator topListener = null;
	private Gate bottomListener = null;
	/**
	 * Y of the last ACTION_DOWN. A move counts as a pull once it is more than touchSlop below
	 * this.
	 */
	private float downY = 0;
	/**
	 * The system touch slop in pixels, so small jitter is not taken as a pull.
	 */
	private int touchSlop = 0;

	public IMPullDownView(Context context) {
		this(context, null);
	}

	public IMPullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * With true the progress row is put above the list, hidden until a load starts.
	 */
	public void setTopViewInitialize(boolean initialize) {
		topViewInitialize = initialize;
		// A second call with true adds no second row. Calling with false keeps an existing row,
		// but startLoadMore no longer shows it.
		if (initialize && topView == null) {
			ProgressBar progress = new ProgressBar(getContext());
			progress.setIndeterminate(true);
			LinearLayout row = new LinearLayout(getContext());
			row.setGravity(Gravity.CENTER);
			// This is 8dp in pixels, truncated. At density 2.0 it is 16 px above and below.
			int padding = (int) (8 * getResources().getDisplayMetrics().density);
			row.setPadding(0, padding, 0, padding);
			row.addView(progress, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			row.setVisibility(View.GONE);
			topView = row;
			// Index 0 puts the row before every existing child, at the top of this vertical
			// layout.
			addView(topView, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	public void setIsCloseTopAllowRefersh(boolean close) {
		closeTopAllowRefresh = close;
	}

	public void setHasbottomViewWithoutscroll(boolean has) {
		hasBottomViewWithoutScroll = has;
	}

	public void setOnRefreshAdapterDataListener(Refreshable listener) {
		refreshListener = listener;
	}

	public void setOnListViewTopListener(Validator listener) {
		topListener = listener;
	}

	public void setOnListViewBottomListener(Gate listener) {
		bottomListener = listener;
	}

	/**
	 * Height of the progress row while it shows, else 0.
	 */
	public int getTopViewHeight() {
		return topView != null && topView.getVisibility() == View.VISIBLE ? topView.getHeight() : 0;
	}

	/**
	 * Starts loading the next older page unless one is loading, nothing older is left or the list
	 * is not at its top.
	 */
	public void startLoadMore() {
		// loading absorbs the many MOVE events of one pull. It clears only through finishLoadMore
		// or onRefreshComplete.
		if (loading || closeTopAllowRefresh || refreshListener == null) {
			return;
		}
		// Without a top listener the list is treated as being at its top.
		if (topListener != null && !topListener.validate()) {
			return;
		}
		// Set before refresh(), so a call back into startLoadMore from the listener returns early.
		loading = true;
		if (topViewInitialize && topView != null) {
			topView.setVisibility(View.VISIBLE);
		}
		refreshListener.refresh();
	}

	public void finishLoadMore() {
		loading = false;
		if (topView != null) {
			topView.setVisibility(View.GONE);
		}
	}

	public void onRefreshComplete() {
		finishLoadMore();
	}

	/**
	 * Watches for a downward pull but never takes the touch, so the list still scrolls.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The mask drops the pointer index bits. Pointer-down and pointer-up events fall to
		// default.
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Only a downward move past the slop counts. A long pull calls this on every MOVE,
				// and loading turns the repeats into no-ops.
				if (ev.getY() - downY > touchSlop) {
					startLoadMore();
				}
				break;
			default:
				break;
		}
		return false;
	}
}
