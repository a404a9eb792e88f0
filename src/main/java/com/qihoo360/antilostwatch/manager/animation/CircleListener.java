/*
 * Callbacks CircleAnimator reports to; onAnimationUpdate receives the drawn radius as a fraction
 * of the target radius.
 */
package com.qihoo360.antilostwatch.manager.animation;

import com.amap.api.maps.model.Circle;

public interface CircleListener
{
    void onAnimationEnd(Circle circle);
    void onAnimationUpdate(Circle circle, double percent);
    void onAnimationFinish(Circle circle, boolean cancelled);
    void onAnimationStart(Circle circle);
}
