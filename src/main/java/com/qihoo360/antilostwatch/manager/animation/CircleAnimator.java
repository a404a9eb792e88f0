/*
 * Grows a map Circle's radius from 0 up to a target radius over a set duration, stepping frames
 * with Handler messages. start draws the first frame at once. Then advance computes each frame,
 * and schedule either posts the next frame message (2) after 25 ms or, once advance reports
 * completion, posts the finish message (3). handleMessage feeds both messages back into the same
 * pair, so the handler, start time and target radius are shared across frames. With looping on,
 * growth restarts from 0 instead of finishing, and cancel drops pending frames and collapses the
 * circle to radius 0.
 */
package com.qihoo360.antilostwatch.manager.animation;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.amap.api.maps.model.Circle;
import com.qihoo360.antilostwatch.manager.CallbackHandler;

import java.util.concurrent.atomic.AtomicBoolean;

public class CircleAnimator implements Handler.Callback
{
    private CircleListener listener;
    private CallbackHandler handler = null;
    private long startTime = 0;
    /**
     * Target radius; the constructor reads it from the circle, and start replaces it with its
     * argument.
     */
    private double radius = 0;
    private Interpolator interpolator = null;
    private boolean cancelled = false;
    private boolean running = false;
    private Circle circle = null;
    private AtomicBoolean loop = new AtomicBoolean(false);
    private long duration = 300;
    
    public CircleAnimator(Circle circle)
    {
        this(circle, new LinearInterpolator());
    }
    public CircleAnimator(Circle circle, Interpolator interpolator)
    {
        this.circle = circle;
        this.handler = new CallbackHandler();
        this.interpolator = interpolator;
        this.radius = this.circle.getRadius();
    }

    /**
     * Takes advance's result: false keeps the animation going, and true means the last frame was
     * drawn and the finish message should go out.
     */
    private void schedule(boolean immediately)
    {
        if(cancelled)
        {
            handler.removeMessages(1);
            handler.removeMessages(2);
            handler.removeMessages(3);
            if(listener != null)
            {
                listener.onAnimationEnd(circle);
            }
            finish();
        }
        else if(false == immediately)
        {
            handler.sendEmptyMessageDelayed(2, 25);
        }
        else
        {
            handler.sendEmptyMessage(3);
        }
    }

    private boolean advance()
    {
        boolean finished = false;
        double tempRadius = 0;
        
        long currentTime = SystemClock.uptimeMillis();
        long duringTime = currentTime - startTime;

        // Example with linear interpolation: with duration 300 ms, radius 100 and 150 ms elapsed,
        // x is 0.5 and the drawn radius is 50.
        if (duringTime < duration)
        {
            // 最小半径是0, 开始画时就是最小半径, 不会小于最小半径, 结束的半径是最大半径radius
            float x = (float) (duringTime) / duration;
            float interpolation = interpolator.getInterpolation(x);
            tempRadius = interpolation * radius;
        }
        else
        {
            tempRadius = radius;
            // Looping resets the clock so the next frame starts again near radius 0, and finished
            // stays false so frames keep coming.
            if(loop.get())
            {
                startTime = SystemClock.uptimeMillis();
            }
            else
            {
                finished = true;
            }
        }
        circle.setRadius(tempRadius);

        if (listener != null)
        {
            // The fraction reaches 1.0 on the final frame, when the full radius is drawn.
            listener.onAnimationUpdate(circle, tempRadius / radius);
        }
        return finished;
    }
    private void finish()
    {
        // Clearing loop here means a later start only loops if setLoop is called again.
        loop.set(false);
        running = false;
        cancelled = false;
        handler.clearCallback();
    }
    public double getRadius()
    {
        return radius;
    }
    public void setRadius(double radius)
    {
        this.radius = radius;
    }
    public void setDuration(long ms)
    {
        duration = ms;
    }
    public void setCircle(Circle newCircle)
    {
        circle = newCircle;
        radius = circle.getRadius();
    }
    public void setListener(CircleListener cl)
    {
        this.listener = cl;
    }
    public void setLoop(boolean b)
    {
        loop.set(b);
    }
    public void cancel()
    {
        cancelled = true;
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(3);
        circle.setRadius(0);
        if (listener != null)
        {
            listener.onAnimationEnd(circle);
        }
        finish();
    }

    /**
     * Removing message 2 drops any frame chain left from a previous run, so a restart does not
     * drive the circle from two timelines. The first frame is drawn synchronously before this
     * method returns.
     */
    public void start(double len)
    {
        handler.setCallback(this);
        handler.removeMessages(2);
        running = true;

        startTime = SystemClock.uptimeMillis();
        radius = len;

        if (listener != null)
        {
            listener.onAnimationStart(circle);
        }

        schedule(advance());
    }
    public boolean isRunning()
    {
        return running;
    }
    // 2: 下一帧, 3: 结束
    @Override
    public boolean handleMessage(Message msg)
    {
        switch (msg.what)
        {
        case 2:
            schedule(advance());
            break;
        case 3:
            if (listener != null)
            {
                listener.onAnimationFinish(circle, cancelled);
            }
            finish();
            break;
        case 1:
            break;
        default:
            break;
        }

        return false;
    }
}
