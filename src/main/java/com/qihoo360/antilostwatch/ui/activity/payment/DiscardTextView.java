/*
 * Draws a horizontal line across the vertical middle of the TextView after its text is drawn,
 * giving a struck-through look. The line uses a copy of the view's own paint, in the default text
 * color, with a stroke width from DensityHelper.dpToPx(1.0F).
 */
package com.qihoo360.antilostwatch.ui.activity.payment;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.qihoo360.antilostwatch.manager.DensityHelper;

public class DiscardTextView extends TextView {

	/**
	 * This is a separate copy, so the stroke width set on it leaves the paint used for the text
	 * unchanged.
	 */
	private TextPaint strokePaint = null;

	public DiscardTextView(Context context) {
		super(context);
		initPaint(context);
	}

	public DiscardTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint(context);
	}

	public DiscardTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint(context);
	}

	private void initPaint(Context context) {
		TextPaint paint = this.getPaint();
		strokePaint = new TextPaint(paint);
		// The color is taken once, from the default state of the text colors, so later color
		// changes do not reach the line.
		strokePaint.setColor(getTextColors().getDefaultColor());
		DensityHelper desInit = new DensityHelper(context);
		int size = desInit.dpToPx(1.0F);
		strokePaint.setStrokeWidth(size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		// 水平方向中间
		canvas.drawLine(0, this.getMeasuredHeight() / 2,this.getMeasuredWidth(), this.getMeasuredHeight() / 2, strokePaint);
		canvas.restore();
	}
}
