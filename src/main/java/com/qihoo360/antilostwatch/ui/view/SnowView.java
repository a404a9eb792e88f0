/*
 * Animates rotating, falling flower petals. Each Snowflake holds a position, angle, alpha and
 * size, and is created for the current view size. A repeating one-second ValueAnimator drives
 * updates through UpdateListener, and onDraw paints every flake. onSizeChanged rebuilds the
 * default 16 flakes for the new size and cancels the animator, so start must be called again to
 * animate.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;
import com.qihoo360.antilostwatch.elder.R;

import java.util.ArrayList;

/**
 * 绘制旋转飘落的花瓣动画。
 */
public class SnowView extends View {
	
	private Context context;

	public SnowView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SnowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public SnowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }
    
	private float density = 1;

    Bitmap flakeBitmap;

    private ValueAnimator animator = ValueAnimator.ofFloat(0, 1);

    long startTime;

    int numSnows = 0;

    ArrayList<Snowflake> snows = new ArrayList<Snowflake>();

    Matrix matrix = new Matrix();

    Paint paint = null;

    /**
     * ANDing with 0x00000000 gives 0, which is a fully transparent colour, so drawColor leaves
     * whatever lies behind the view visible.
     */
    int backgroundColor = Color.WHITE & 0x00000000;

    int defaultSnowCount = 16;

    boolean running = false;

    private void init() {
        density = getResources().getDisplayMetrics().density;

        flakeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_anim_flower);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        animator.addUpdateListener(new UpdateListener(SnowView.this));
        // A repeat count of -1 is ValueAnimator.INFINITE, so the animator cycles until it is
        // cancelled.
        animator.setRepeatCount(-1);
        animator.setDuration(1000);
    }

    public void start() {
        // start clears the flakes but not numSnows, so getNumSnows counts every flake added since
        // the last size change.
        animator.cancel();
        snows.clear();

        addSnows(defaultSnowCount);

        animator.start();
    }

    public void addSnows(int num) {
        running = true;
        for (int index = 0; index < num; ++index) {
            // Flakes are created from the view size at the time of the call; if the view is not
            // laid out yet, both sizes are 0, and onSizeChanged rebuilds the flakes later.
            snows.add(Snowflake.create(getWidth(), getHeight(), flakeBitmap, density));
        }

        setNumSnows(numSnows + num);
    }

    /**
     * Cancels the animator but keeps the flakes, so the last frame stays drawn.
     */
    public void stop() {
        animator.cancel();
    }

    /**
     * Only clears the flag; the animator itself keeps running.
     */
    public void pause() {
        running = false;
    }
    
    public int getNumSnows() {
        return numSnows;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(backgroundColor);

        for (int index = 0; index < snows.size(); index++) {
        	Snowflake flake = snows.get(index);

            // Rotates the flake about its centre, then places its top-left at snowX and snowY. For
            // a 40x40 flake at (100,200), the steps are: move by (-20,-20), rotate, then move by
            // (120,220).
            matrix.setTranslate(-flake.width / 2, -flake.height / 2);
            matrix.postRotate(flake.angle);
            matrix.postTranslate(flake.width / 2 + flake.snowX, flake.height / 2 + flake.snowY);

            paint.setAlpha(flake.alpha);

            canvas.drawBitmap(flake.bitmap, matrix, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        snows.clear();
        this.numSnows = 0;

        addSnows(this.defaultSnowCount);

        animator.cancel();
        startTime = 0;
    }

    public void setNumSnows(int numSnows) {
    	this.numSnows = numSnows;
    }
}
