/*
 * Fades a map circle out as its animation advances and removes it from the map when the animation
 * finishes or ends. Each update scales TrackView's shared fill and stroke alpha by the remaining
 * fraction and keeps the colour channels fixed.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.graphics.Color;

import com.amap.api.maps.model.Circle;
import com.qihoo360.antilostwatch.manager.animation.CircleListener;

class CircleFadeListener implements CircleListener
{

	final TrackView	trackView;

	CircleFadeListener(TrackView trackView)
	{
		this.trackView = trackView;
	}

	@Override
	public void onAnimationStart(Circle circle)
	{
	}

	@Override
	public void onAnimationUpdate(Circle circle, double value)
	{
		// At value 0.75 a fill alpha of 200 becomes 50; the int cast truncates any fraction.
		double fillAlpha = TrackView.circleFillAlpha * (1f - value);
		double strokeAlpha = TrackView.circleStrokeAlpha * (1f - value);
		circle.setFillColor(Color.argb((int) fillAlpha, TrackView.circleRed, TrackView.circleGreen, TrackView.circleBlue));
		circle.setStrokeColor(Color.argb((int) strokeAlpha, TrackView.circleRed, TrackView.circleGreen, TrackView.circleBlue));
	}

	@Override
	public void onAnimationFinish(Circle circle, boolean cancelled)
	{
		circle.remove();
	}

	@Override
	public void onAnimationEnd(Circle circle)
	{
		circle.remove();
	}
}
