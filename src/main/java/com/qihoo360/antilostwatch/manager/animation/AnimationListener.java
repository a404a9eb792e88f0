/*
 * Callbacks a MarkerGroup position animation reports through; MarkerShakeAnimator passes each
 * interpolated LatLng to onPositionUpdate.
 */
package com.qihoo360.antilostwatch.manager.animation;

import com.amap.api.maps.model.LatLng;
import com.qihoo360.antilostwatch.map.MarkerGroup;

public interface AnimationListener
{
    void onAnimationEnd(MarkerGroup group);
    void onPositionUpdate(MarkerGroup group, LatLng point);
    void onAnimationFinish(MarkerGroup group, boolean cancelled);
    void onAnimationStart(MarkerGroup group);
}
