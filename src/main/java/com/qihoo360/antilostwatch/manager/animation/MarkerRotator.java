/*
 * Rotates a map Marker from one angle to another over a set duration, stepping frames with Handler
 * messages about every 16 ms. start records the angles and clock and draws the first frame
 * immediately. schedule then posts either the next frame message (2) or, when advance reports the
 * end, the finish message (3), and handleMessage feeds both back into the same methods. When
 * looping, the two angles swap each time the duration elapses, so the marker swings back and forth
 * until looping is switched off or cancel is called.
 */
package com.qihoo360.antilostwatch.manager.animation;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.amap.api.maps.model.Marker;
import com.qihoo360.antilostwatch.manager.CallbackHandler;

import java.util.concurrent.atomic.AtomicBoolean;

public class MarkerRotator implements Handler.Callback
{
    private MarkerRotationListener listener;
    private CallbackHandler handler = null;
    private long startTime = 0;
    private float fromAngle = 0;
    private float toAngle = 0;
    private Interpolator interpolator = null;
    private boolean done = false;
    private boolean animating = false;
    private Marker marker = null;
    private AtomicBoolean loop = new AtomicBoolean(false);
    private long duration = 300;
    
    public MarkerRotator(Marker m)
    {
        this(m, new LinearInterpolator());
    }
    public MarkerRotator(Marker marker, Interpolator interpolator)
    {
        this.marker = marker;
        this.handler = new CallbackHandler();
        this.interpolator = interpolator;
    }

    private void schedule(boolean now)
    {
        if(done)
        {
            handler.removeMessages(1);
            handler.removeMessages(2);
            handler.removeMessages(3);
            if(listener != null)
            {
                listener.onAnimationEnd(marker);
            }
            finish();
        }
        else if(false == now)
        {
            handler.sendEmptyMessageDelayed(2, 16);
        }
        else
        {
            handler.sendEmptyMessage(3);
        }
    }

    private boolean advance()
    {
        boolean finished = false;
        float tempRotateAngle = 0;
        
        long currentTime = SystemClock.uptimeMillis();
        long duringTime = currentTime - startTime;
        if (duringTime < duration)
        {
            float x = (float) (duringTime) / duration;
            float interpolation = interpolator.getInterpolation(x);
            // Blends the two angles using the interpolator's weight. From 0 to 90 with 150 of 300
            // ms elapsed (linear) gives 45. No wrap-around is applied, so 350 to 10 passes through
            // 180 at the halfway point rather than through 0.
            tempRotateAngle = toAngle * interpolation + fromAngle * (1 - interpolation);
        }
        else
        {
            tempRotateAngle = toAngle;
            if(loop.get())
            {
                // The swap makes the next cycle run back toward this cycle's start, while this
                // cycle's last frame still lands exactly on the old toAngle.
                startTime = SystemClock.uptimeMillis();
                // 往返旋转
                float a = toAngle;
                toAngle = fromAngle;
                fromAngle = a;
            }
            else
            {
                finished = true;
            }
        }
        marker.setRotateAngle(tempRotateAngle);

        if (listener != null)
        {
            listener.onAnimationUpdate(marker, tempRotateAngle);
        }
        return finished;
    }
    private void finish()
    {
        // Clearing loop here means a later start only loops if setLoop is called again.
        loop.set(false);
        animating = false;
        done = false;
        handler.clearCallback();
    }
    public void cancel()
    {
        done = true;
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(3);
        // Snaps to the target of the current swing; under looping that target alternates between
        // the two angles passed to start.
        marker.setRotateAngle(toAngle);
        if (listener != null)
        {
            listener.onAnimationEnd(marker);
        }
        finish();
    }

    public void start(float from, float to)
    {
        handler.setCallback(this);
        // Dropping a pending frame message keeps a restart from running two frame chains on the
        // same marker.
        handler.removeMessages(2);
        animating = true;

        startTime = SystemClock.uptimeMillis();
        fromAngle = from;
        toAngle = to;

        if (listener != null)
        {
            listener.onAnimationStart(marker);
        }

        schedule(advance());
    }
    public void setDuration(long ms)
    {
        duration = ms;
    }
    public void setMarker(Marker newMarker)
    {
        marker = newMarker;
    }
    public void setListener(MarkerRotationListener listener)
    {
        this.listener = listener;
    }
    public void setLoop(boolean b)
    {
        loop.set(b);
    }
    public boolean isAnimating()
    {
        return animating;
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
                listener.onAnimationFinish(marker, done);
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
