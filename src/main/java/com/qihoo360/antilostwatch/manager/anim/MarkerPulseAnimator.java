package com.qihoo360.antilostwatch.manager.anim;

import com.amap.api.maps.model.Circle;
import com.qihoo360.antilostwatch.manager.animation.CircleAnimator;
import com.qihoo360.antilostwatch.manager.animation.CircleListener;

/**
 * Grows a circle from 0 to a radius, repeatedly when set to repeat; the track view's pulse around
 * the newest position.
 */
public class MarkerPulseAnimator extends CircleAnimator {

    public MarkerPulseAnimator(Circle circle) {
        super(circle);
    }

    /**
     * The listener hears the events of the growing circle.
     */
    public void setCallback(CircleListener listener) {
        setListener(listener);
    }

    /**
     * true starts the growth again from 0 each time it reaches the radius.
     */
    public void setRepeat(boolean repeat) {
        setLoop(repeat);
    }

    /**
     * The radius the circle grows to.
     */
    public double getMaxRadius() {
        // The animator's radius is the end value the circle grows to.
        return getRadius();
    }

    public void setMaxRadius(double radius) {
        setRadius(radius);
    }
}
