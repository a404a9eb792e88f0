/*
 * Wraps a ListView in the pull-to-refresh base so that the refreshing indicator can sit inside the
 * list. createListView builds the inner list and, depending on the mode, adds a hidden
 * LoadingLayout as a list header, a footer, or both. setRefreshingInternal hides the base's own
 * header or footer and shows the in-list copy, scrolling the list to it. updateUiForMode swaps
 * them back. The label setters pass text to whichever in-list layouts exist.
 */
package com.qihoo360.antilostwatch.supports.PTR.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.qihoo360.antilostwatch.elder.R;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase {
	/**
	 * Set only when the mode was 1 or 3 while the list was being built; otherwise it stays null.
	 */
	private com.qihoo360.antilostwatch.supports.PTR.internal.LoadingLayout headerLayout;
	/**
	 * Set only when the mode was 2 or 3 while the list was being built; otherwise it stays null.
	 */
	private com.qihoo360.antilostwatch.supports.PTR.internal.LoadingLayout footerLayout;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 刷新时不禁用滑动
		setDisableScrollingWhileRefreshing(false);
	}

	protected final ListView createListView(Context context, AttributeSet attrs) {
		ListView lv = new ListViewInner(this, context, attrs);

		// The mode is read once, so the header and footer chosen here are the only ones that ever
		// exist; a mode of 3 passes both checks below and gets both.
		int mode = getMode();
		String pullLabel = context.getString(R.string.pull_to_refresh_pull_label);
		String refreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
		String releaseLabel = context.getString(R.string.pull_to_refresh_release_label);

		// 从下拉模式加入
		if (mode == 1 || mode == 3) {
			// Wrapped in a FrameLayout and started as GONE, so the list row is present but takes
			// no height until refreshing makes it visible.
			FrameLayout frame = new FrameLayout(context);
			headerLayout = new com.qihoo360.antilostwatch.supports.PTR.internal.LoadingLayout(context, 1, releaseLabel, pullLabel, refreshingLabel);
			frame.addView(headerLayout, FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			headerLayout.setVisibility(View.GONE);
			lv.addHeaderView(frame);
		}

		// 从上拉模式加入
		if (mode == 2 || mode == 3) {
			FrameLayout frame = new FrameLayout(context);
			footerLayout = new com.qihoo360.antilostwatch.supports.PTR.internal.LoadingLayout(context, 2, releaseLabel, pullLabel, refreshingLabel);
			frame.addView(footerLayout, FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			footerLayout.setVisibility(View.GONE);
			lv.addFooterView(frame);
		}

		// Gives the list the platform list id, so lookups by android.R.id.list find it.
		lv.setId(android.R.id.list);
		return lv;
	}

	@Override
	protected View createRefreshableView(Context context, AttributeSet attrs) {
		return createListView(context, attrs);
	}

	@Override
	protected void updateUiForMode() {
		com.qihoo360.antilostwatch.supports.PTR.internal.LoadingLayout origLoadingView, listViewLoadingView;
		boolean selectOriginal;
		// The footer case keeps this value positive and the header case negates it. For example, a
		// header height of 60 gives 60 for the footer and -60 for the header.
		int scrollToYValue = getHeaderHeight();

		// Only mode 2 takes the footer branch; every other value uses the header.
		switch (getCurrentMode()) {
		case 2:
			origLoadingView = getFooterLayout();
			listViewLoadingView = footerLayout;
			selectOriginal = isReadyForPullEnd();
			break;
		default:
			origLoadingView = getHeaderLayout();
			listViewLoadingView = headerLayout;
			scrollToYValue *= -1;
			selectOriginal = isReadyForPullStart();
			break;
		}

		// Show the original heading/footer
		origLoadingView.setVisibility(View.VISIBLE);

		// The outer scroll is set only when the list is at the matching edge; otherwise the
		// current scroll is left alone.
		if (selectOriginal) {
			setHeaderScroll(scrollToYValue);
		}

		// Hide our ListView Heading/Footer layout
		listViewLoadingView.setVisibility(View.GONE);

		super.updateUiForMode();
	}

	@Override
	public ContextMenu.ContextMenuInfo getContextMenuInfo() {
		// Delegates to the inner list, whose public override exposes the platform's protected
		// context-menu info.
		return ((ListViewInner) getRefreshableView()).getContextMenuInfo();
	}

	/**
	 * Updates only the in-list layouts, so the base's own header and footer keep their labels.
	 * Either field may be null, depending on the creation mode.
	 */
	public void setPullLabel(String pullLabel) {
		if (null != this.headerLayout) {
			this.headerLayout.setPullLabel(pullLabel);
		}
		if (null != this.footerLayout) {
			this.footerLayout.setPullLabel(pullLabel);
		}
	}

	@Override
	protected void setRefreshingInternal(boolean doScroll) {
		// The base is always told not to scroll, because this method does its own scrolling with
		// the in-list layout.
		super.setRefreshingInternal(false);

		com.qihoo360.antilostwatch.supports.PTR.internal.LoadingLayout originalLoadingLayout, listViewLoadingLayout;
		int scrollToHeight, selection;

		switch (getCurrentMode()) {
		case 2:
			originalLoadingLayout = getFooterLayout();
			listViewLoadingLayout = footerLayout;
			// Footer case: the last row is selected, and the count includes header and footer
			// rows. The offset subtracts the header height, so scrollY 0 with height 60 gives -60.
			selection = ((ListView) refreshableView).getCount() - 1;
			scrollToHeight = getScrollY() - getHeaderHeight();
			break;
		default:
			originalLoadingLayout = getHeaderLayout();
			listViewLoadingLayout = headerLayout;
			selection = 0;
			// Header case: row 0 is selected, and the offset adds the header height, so scrollY
			// -100 with height 60 gives -40.
			scrollToHeight = getScrollY() + getHeaderHeight();
			break;
		}
		// The offset is applied before the layouts swap, and smoothScrollTo(0) afterwards eases
		// the outer view back to rest.
		if (doScroll) {
			setHeaderScroll(scrollToHeight);
		}
		// INVISIBLE keeps the outer layout's space, while the in-list layout is shown and put into
		// its refreshing state.
		originalLoadingLayout.setVisibility(View.INVISIBLE);
		listViewLoadingLayout.setVisibility(View.VISIBLE);
		listViewLoadingLayout.refreshing();

		// Selecting the first or last row brings the in-list indicator into view before the outer
		// scroll eases to 0.
		if (doScroll) {
			((ListView) refreshableView).setSelection(selection);
			smoothScrollTo(0);
		}
	}

	/**
	 * Changes only the in-list layouts, and each is null-checked.
	 */
	public void setRefreshingLabel(String refreshingLabel) {
		if (null != this.headerLayout) {
			this.headerLayout.setRefreshingLabel(refreshingLabel);
		}
		if (null != this.footerLayout) {
			this.footerLayout.setRefreshingLabel(refreshingLabel);
		}
	}

	/**
	 * Same pattern as the other label setters: only the existing in-list layouts are touched.
	 */
	public void setReleaseLabel(String releaseLabel) {
		if (null != this.headerLayout) {
			this.headerLayout.setReleaseLabel(releaseLabel);
		}
		if (null != this.footerLayout) {
			this.footerLayout.setReleaseLabel(releaseLabel);
		}
	}
}
