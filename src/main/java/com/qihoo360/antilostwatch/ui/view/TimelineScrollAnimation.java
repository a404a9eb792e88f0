/*
 * Slides the message layout vertically over 500 ms at constant speed and reports each offset to
 * the bar's callback. When showing, the offset runs from minus position to 0; when hiding, it runs
 * from position down to 0.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

class TimelineScrollAnimation extends Animation
{

	private boolean				hiding		= false;
	final NewMessageBarFragment	bar;

	public TimelineScrollAnimation(NewMessageBarFragment bar, boolean hide)
	{
		this.bar = bar;
		this.hiding = hide;
		// The callback is reset before this animation's first onDrag call.
		if (bar.callback != null)
			bar.callback.reset();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t)
	{
		int y;
		// With position 200 and time 0.25, hiding gives y 150 and showing gives y -150.
		if (hiding)
			y = (int) (bar.position - bar.position * interpolatedTime);
		else
			y = (int) (-bar.position * (1f - interpolatedTime));
		bar.messagesLayout.scrollTo(0, y);
		if (bar.callback != null)
			bar.callback.onDrag(y);
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight)
	{
		super.initialize(width, height, parentWidth, parentHeight);
		// fillAfter keeps the final offset applied after the animation ends.
		setFillAfter(true);
		setDuration(500);
		setInterpolator(new LinearInterpolator());
	}
}
