/*
 * Measures a two-part layout so that the head view leaves room for the footer. After the normal
 * measure, if the head's height would reach into the footer's space under a bounded height spec,
 * the head is measured again to the remaining height. Head and footer come from the setters or, if
 * those are unset, from the first and second of exactly two children.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class AdapterFooterView extends LinearLayout {

	private View headView = null;
	private View footerView = null;
	
	public AdapterFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * Falls back to child 0 only when there are exactly two children; otherwise it returns null.
	 */
	private View getHeadView() {
		if (null != headView) {
			return headView;
		} else {
			if (this.getChildCount() == 2) {
				return this.getChildAt(0);
			}
		}
		return null;
	}
	
	private View getFooterView() {
		if (null != footerView) {
			return footerView;
		} else {
			if (this.getChildCount() == 2) {
				return this.getChildAt(1);
			}
		}
		return null;
	}	
	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		View head = getHeadView();
		View footer = getFooterView();
		// Without both parts, the plain LinearLayout measure stands and no adjustment is made.
		if ((head == null) || (footer == null)) {
			return;
		}

		// 正常情况下顶部尺寸小于总尺寸
		head.measure(widthMeasureSpec, heightMeasureSpec);
		footer.measure(widthMeasureSpec, heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int mode = MeasureSpec.getMode(heightMeasureSpec);
		// For example, with height 800, footer 200 and head 650, 650 >= 600, so the head is
		// measured again at 600 with the same mode; UNSPECIFIED is skipped because its size sets
		// no limit.
		if (mode != MeasureSpec.UNSPECIFIED && head.getMeasuredHeight() >= height - footer.getMeasuredHeight()) {
			head.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height - footer.getMeasuredHeight(), mode));
		}
	}
	
	public void setFooterView(View footerView) {
		this.footerView = footerView;
	}
	
	public void setHeadView(View headView) {
		this.headView = headView;
	}
	
}
