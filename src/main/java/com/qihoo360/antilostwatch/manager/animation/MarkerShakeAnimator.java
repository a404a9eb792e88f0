/*
 * Slides a MarkerGroup in a straight line from one LatLng to another over a fixed 300 ms, blending
 * latitude and longitude separately. start stores the endpoints and clock and draws the first
 * frame at once. advance places the group and reports each position to the listener. schedule then
 * posts the next frame message (2) after 16 ms or, on the last frame, the finish message (3), and
 * handleMessage routes both back here. There is no looping or duration setting, and cancel jumps
 * the group straight to the destination.
 */
package com.qihoo360.antilostwatch.manager.animation;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.animation.Interpolator;

import com.amap.api.maps.model.LatLng;
import com.qihoo360.antilostwatch.manager.CallbackHandler;
import com.qihoo360.antilostwatch.map.MarkerGroup;

public class MarkerShakeAnimator implements Handler.Callback
{
    private AnimationListener listener;
    private CallbackHandler handler = null;
    private LatLng from = null;
    private LatLng to = null;
    private MarkerGroup marker = null;
    private long startTime = 0;
    private Interpolator interpolator = null;
    private boolean cancelled = false;
    private boolean running = false;
    
    /**
     * The interpolator has no default here, and advance calls it on every frame, so a usable one
     * must be passed.
     */
    public MarkerShakeAnimator(MarkerGroup group, Interpolator interpolator)
    {
        this.marker = group;
        this.handler = new CallbackHandler();
        this.interpolator = interpolator;
    }

    private void schedule(boolean immediately)
    {
        if(cancelled)
        {
            handler.removeMessages(1);
            handler.removeMessages(2);
            handler.removeMessages(3);
            if (listener != null)
            {
                listener.onAnimationStart(marker);
            }
            finish();
        }
        else if(false == immediately)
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
        LatLng tempGravity = null;
        
        long currentTime = SystemClock.uptimeMillis();
        long duringTime = currentTime - startTime;
        // Example (linear): from latitude 39.0 to 39.1 with 150 ms elapsed, x is 0.5 and the
        // latitude is 39.05; longitude is blended the same way. The blend works on raw degrees,
        // not along a great-circle path.
        if (duringTime < 300)
        {
            float x = (float) (duringTime) / 300;
            float interpolation = interpolator.getInterpolation(x);
            
            double lng = to.longitude * interpolation + from.longitude * (1 - interpolation);
            double lat = to.latitude * interpolation + from.latitude * (1 - interpolation);
            tempGravity = new LatLng(lat, lng);
        }
        else
        {
            // The final frame uses the destination object itself, so the group ends exactly on it.
            tempGravity = to;
            finished = true;
        }
        marker.setPosition(tempGravity);

        if (listener != null)
        {
            listener.onPositionUpdate(marker, tempGravity);
        }
        return finished;
    }
    private void finish()
    {
        running = false;
        cancelled = false;
        handler.clearCallback();
    }
    public void cancel()
    {
        cancelled = true;
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(3);
        marker.setPosition(to);
        if (listener != null)
        {
            listener.onAnimationStart(marker);
        }
        finish();
    }

    public void start(LatLng from, LatLng to)
    {
        handler.setCallback(this);
        // Dropping a pending frame message keeps a restart from running two frame chains on the
        // same group.
        handler.removeMessages(2);
        running = true;

        startTime = SystemClock.uptimeMillis();
        this.from = from;
        this.to = to;

        if (listener != null)
        {
            listener.onAnimationEnd(marker);
        }

        schedule(advance());
    }
    public void setMarker(MarkerGroup group)
    {
        marker = group;
    }
    public void setListener(AnimationListener listener)
    {
        this.listener = listener;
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
                listener.onAnimationFinish(marker, cancelled);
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
