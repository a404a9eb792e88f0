/*
 * Mutable state for one leg of PulseOverlay playback: endpoints, line coefficients and bearing
 * fixed when the leg is created, plus a current point advanced on each step.
 */
package com.qihoo360.antilostwatch.manager.animation;

import com.amap.api.maps.model.LatLng;

// 每段轨迹都是匀速运动
public class Segment
{
    public LatLng start;
    public LatLng end;
    
    public double[] coefficients;
    public double bearing;
    
    public LatLng current; // current position on the segment
    
    protected Segment(PulseOverlay owner)
    {
        this.owner = owner;
    }
    final PulseOverlay owner;
}
