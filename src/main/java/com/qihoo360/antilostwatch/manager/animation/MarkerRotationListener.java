/*
 * Callbacks MarkerRotator reports to; onAnimationUpdate receives the absolute angle just applied
 * to the marker, not a fraction.
 */
package com.qihoo360.antilostwatch.manager.animation;

import com.amap.api.maps.model.Marker;

public interface MarkerRotationListener
{
    void onAnimationEnd(Marker marker);
    void onAnimationUpdate(Marker marker, float rotateAngle);
    void onAnimationFinish(Marker marker, boolean cancelled);
    void onAnimationStart(Marker marker);
}
