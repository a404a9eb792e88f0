package com.qihoo360.antilostwatch.manager.anim;

import com.amap.api.maps.model.Marker;
import com.qihoo360.antilostwatch.manager.animation.MarkerRotationListener;
import com.qihoo360.antilostwatch.manager.animation.MarkerRotator;

/**
 * Turns a marker from one angle to another; when set to repeat it swings back and forth.
 */
public class MarkerRotateAnimator extends MarkerRotator {

    public MarkerRotateAnimator(Marker marker) {
        super(marker);
    }

    /**
     * The listener hears the events of each turn of the marker.
     */
    public void setCallback(MarkerRotationListener listener) {
        setListener(listener);
    }

    /**
     * true swings back and forth instead of stopping at the end angle.
     */
    public void setRepeat(boolean repeat) {
        setLoop(repeat);
    }

    /**
     * True while a turn is in progress.
     */
    public boolean isRunning() {
        return isAnimating();
    }
}
