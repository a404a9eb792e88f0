/*
 * Draws a circular progress ring: a grey full circle, with a multi-colour arc on top that starts
 * at 12 o'clock and covers a percentage. setPercent jumps straight to the new angle.
 * setPercentAnim stores targetAngle and starts a new thread with the rising or falling runnable,
 * interrupting any earlier one. onDraw paints currentAngle. Both angles are package-visible
 * fields, and each runnable receives this view.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ArcsView extends LinearLayout {
	private Paint backgroundPaint;
	private Paint progressPaint;
	private int radius;
	/**
	 * Inset in dp from half the shorter side to the arc's centre line. It is converted to pixels
	 * in initPaints.
	 */
	private int radiusOffset = 20;
	private int strokeWidth = 18;
	private RectF arcBounds;
	
	int targetAngle = 0;
	int currentAngle = 0;
	private Thread animThread ;
	private float density = 1.0f;
	Handler handler;
	
	public ArcsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}
	
	public ArcsView(Context context) {
		super(context);
		initPaints();
	}
	
	private void initPaints() {
		handler = new Handler();
		density = getResources().getDisplayMetrics().density;
		// The dp constants are scaled to pixels once, and the int fields truncate. For example, a
		// stroke of 18 at density 2.75 becomes 49.
		radiusOffset *= density;
		strokeWidth *= density;
		
		backgroundPaint = new Paint();
		backgroundPaint.setStyle(Paint.Style.STROKE);
		backgroundPaint.setStrokeWidth(strokeWidth);
		backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
		backgroundPaint.setAntiAlias(true);
		
		progressPaint = new Paint();
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(strokeWidth);
		progressPaint.setStrokeCap(Paint.Cap.ROUND);
		progressPaint.setAntiAlias(true);
	}
	
	private void layoutArcs(int width, int height) {
		// Example: a 300x200 px view at density 2 gives a radius of 100 - 40 = 60, so the bounds
		// run from (90,40) to (210,160).
		radius = ((width < height) ? width : height) / 2 - radiusOffset;
		arcBounds = new RectF(width/2 - radius,
				                   height/2 - radius,
				                   width/2 + radius,
				                   height/2 + radius);
		
		SweepGradient backgroundGradient = new SweepGradient(width/2, height/2, 0xFFE5E5E5, 0xFFE5E5E5);
		backgroundPaint.setShader(backgroundGradient);
		// With null positions the stops are spread evenly around the circle, starting at 3 o'clock
		// rather than at the arc's start.
		SweepGradient progressGradient = new SweepGradient(width/2, height/2,
				new int[] {0xFF15BCE2, 0xFF8F99F0, 0xFFD286F8, 0xFFFA7AFD, 0xFFFA7AFD, 0xFFFA7AFD, 0xFFFA7AFD, 0xFFD286F8, 0xFF8F99F0, 0xFF15BCE2, 0xFF15BCE2, 0xFF15BCE2, 0xFF15BCE2}, null); 
		progressPaint.setShader(progressGradient);
	}
	
	private void drawArcs(Canvas canvas) {
		// -90 degrees is 12 o'clock, and the progress arc sweeps clockwise by currentAngle over
		// the full grey ring.
		canvas.drawArc(arcBounds, -90, 360f, false, backgroundPaint);
		canvas.drawArc(arcBounds, -90, currentAngle, false, progressPaint);
	}
	
	private void animateUp(){
		// Interrupting only asks the old thread to stop. Whether it does depends on the runnable.
		if (animThread != null && animThread.isAlive()) {
			animThread.interrupt();
		}
		
		ArcsAnimationTask threadX = new ArcsAnimationTask(this);
		animThread = new Thread(threadX);
		animThread.start();
	}
	
	private void animateDown(){
		if(animThread != null && animThread.isAlive()){
			animThread.interrupt();
		}
		
		ArcsAnimator threadX = new ArcsAnimator(this);
		animThread = new Thread(threadX);
		animThread.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// If radius is still 0 because onSizeChanged has not sized the arcs, they are sized from
		// the canvas before drawing.
		if (radius == 0) {
			layoutArcs(canvas.getWidth(), canvas.getHeight());
		}
		drawArcs(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layoutArcs(w, h);
	}
	
	
	public void setPercent(int percent) {
		// Integer division, then clamping to 0..360. For example, 37% gives 13320/100 = 133
		// degrees, and 150% gives 360.
		int angle = (percent * 360)/100;
		if (angle < 0) {
			targetAngle = 0;
		} else if(angle > 360) {
			targetAngle = 360;
		} else {
			targetAngle = angle;
		}
		currentAngle = targetAngle;
		invalidate();
	}
	
	public void setPercentAnim(int percent){
		int angle = (percent * 360)/100;
		if (angle < 0) {
			targetAngle = 0;
		} else if(angle > 360) {
			targetAngle = 360;
		} else {
			targetAngle = angle;
		}
		// The direction picks the runnable. If currentAngle equals the target, the view only
		// redraws.
		if(currentAngle < targetAngle){
			animateUp();
		}else if(currentAngle > targetAngle){
			animateDown();
		}else{
			currentAngle = targetAngle;
			invalidate();
		}
	}
	
	
	/**
	 * Returns |step x difference|, where the difference is the target angle minus currentAngle and
	 * the step is 1000 divided by that difference, capped at 10. Examples: a rise of 180 degrees
	 * gives step 5 and 900; a rise of 60 degrees gives 10 and 600; a fall of 60 degrees gives -16,
	 * which the cap leaves alone, and 960.
	 */
	public int getAnimStep(int percent){
		int ret = 0;
		int angle = (percent * 360)/100;
		if (angle < 0) {
			angle = 0;
		} else if(angle > 360) {
			angle = 360;
		} 
		
		int currTargetAngle = angle - currentAngle;
		
		if (currTargetAngle != 0) {
			// 时间步长 ms
			int maxTime = 1000;
			// 移动步长 ms
			int maxAngle = 10;
			int timeStep = maxTime / currTargetAngle;
			int angleStep = (timeStep > maxAngle) ? maxAngle: timeStep;
			ret = angleStep * currTargetAngle;
			if (ret < 0) {
				ret = -ret;
			}
		}
		return ret;
	}
}
