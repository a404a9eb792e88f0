/*
 * Plays back a list of Track points on an AMap by moving one marker along each consecutive pair in
 * fixed-size coordinate steps, one step every 16 ms. start creates the marker at the first point
 * and posts the first Segment. handleMessage then draws the segment's current point, advances it
 * with nextPosition and re-posts the same Segment until isPastEnd reports an overshoot, after
 * which index moves to the next pair. The step size comes from a custom scale or from the visible
 * map height, so on-screen speed stays about the same across zoom levels. The camera pans only
 * when the point leaves the view, and message 3 ends playback with a finish or cancel callback.
 */
package com.qihoo360.antilostwatch.manager.animation;

import android.os.Handler;
import android.os.Message;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.VisibleRegion;
import com.qihoo360.antilostwatch.dao.model.Track;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.CallbackHandler;
import com.qihoo360.antilostwatch.map.MarkerGroup;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PulseOverlay implements Handler.Callback
{
    // 按缩放级别索引的每步经纬度偏移
    private final static double[] ZOOM_SCALES = { 0.001, 0.001, 0.001, 0.25,    0.1,    0.075,      0.05,       0.025,      0.015,      0.008,      0.004,  
                                            0.002,      0.001,      0.0005,     0.0003,     0.00015,    0.00005,    0.00003,    0.000015,   0.00001,    0.000008 };
    protected AMap map = null;
    /**
     * A raw list whose elements are cast to Track; playback needs at least two of them.
     */
    protected List tracks = null;
    /**
     * Index of the current segment's start point; segment i runs from element i to element i + 1.
     */
    protected int index = 0;
    protected AtomicBoolean cancelled = new AtomicBoolean(false);
    protected MarkerGroup marker = null;
    protected CallbackHandler handler = new CallbackHandler();
    protected TrackPlaybackListener listener = null;
    protected BitmapDescriptor icon = null;
    protected AtomicBoolean running = new AtomicBoolean(false);
    /**
     * When non-null, isInView uses this region instead of querying the map's projection.
     */
    protected VisibleRegion visibleRegion = null;
    /**
     * Step size override in degrees; any value above 0 replaces the step derived from the view.
     */
    private double customScale = 0;
    
    public static double getMapScale(AMap map)
    {
        if (map == null)
        {
            return 5.0E-6;
        }

        VisibleRegion vr = map.getProjection().getVisibleRegion();
        // The zoom is truncated to an int. The table it indexes is used only when the projection
        // returns no visible region.
        int index = (int) map.getCameraPosition().zoom;
        return getScale(vr, index);
    }
    
    /**
     * With no region, the step comes from ZOOM_SCALES, so the index must then be 0 to 20.
     * Otherwise it is the visible height (far-left to near-left latitude) times 16 / 2500. A view
     * 0.05 degrees tall gives 0.05 * 16 / 2500 = 0.00032 degrees per step, and the result is
     * floored at 5.0E-6.
     */
    public static double getScale(VisibleRegion vr, int index)
    {
        double result = 5.0E-6;
        if(vr == null)
        {
            result = ZOOM_SCALES[index];
        }
        else
        {
            LatLng a = vr.farLeft;
            LatLng b = vr.nearLeft;
            
            result = Math.abs(b.latitude-a.latitude) * (4.0*4.0) / 2500.0;
            if(result <= 5.0E-6)
            {
                result = 5.0E-6;
            }
        }
        return result;
    }
    
    /**
     * start calls this on the previous run's marker and then nulls the field, so showMarker builds
     * a fresh one.
     */
    private void releaseMarker(MarkerGroup marker)
    {
        if (null != marker)
        {
            marker.destroyAll();
            marker.removeAll();
        }
    }
    
    public PulseOverlay(AMap map, List tracks)
    {
        this.map = map;
        this.tracks = tracks;
    }

    /**
     * Progress is judged only by straight-line distance from the start: a point is past the end
     * once it is farther from the start than the end is, and a point at exactly that distance is
     * not. For a zero-length segment the total is 0, so the first step away ends it.
     */
    private boolean isPastEnd(Segment segment, LatLng position)
    {
        // 是否经过终点
        LatLng start = segment.start;
        LatLng end = segment.end;
        double dst = AMapUtils.calculateLineDistance(start, position);
        double total = AMapUtils.calculateLineDistance(start, end);
        return (dst > total);
    }

    /**
     * Line through the endpoints with longitude as x and latitude as y. Example: start (lng 116.0,
     * lat 39.0) and end (116.1, 39.1) give k = 1 and b = 39.1 - 116.1 = -77.0.
     */
    private double[] computeSlopeIntercept(Segment segment)
    {
        // y = kx + b
        double[] result = new double[2];
        // 先求kb,后面可能要用
        double x1 = segment.start.longitude;
        double y1 = segment.start.latitude;
        double x2 = segment.end.longitude;
        double y2 = segment.end.latitude;
        
        // For constant longitude the slope is undefined, so this pair is not a real line. Such
        // segments get bearing 90 or 270, and nextPosition's north/south branch moves them without
        // reading the coefficients.
        if (x2 - x1 == 0)
        {
            result[0] = 0;
            result[1] = x1;
        }
        else
        {
            result[0] = (y2 - y1) / (x2 - x1);
            result[1] = y2 - result[0] * x2;
        }
        
        return result;
    }

    /**
     * Returns the direction of travel in whole degrees, counter-clockwise from east in the
     * longitude/latitude plane. theta is the acute angle to the longitude axis (0 to 90), and the
     * signs of the differences pick the quadrant: dx = -1 and dy = 1 give theta 45 and bearing
     * 135. A due-east segment yields 360 rather than 0. Identical endpoints make theta NaN, which
     * rounds to 0.
     */
    private double computeBearing(Segment segment)
    {
        double x1 = segment.start.longitude;
        double y1 = segment.start.latitude;
        double x2 = segment.end.longitude;
        double y2 = segment.end.latitude;

        // 求theta
        double distance = Math.sqrt(Math.pow(Math.abs(y2 - y1), 2) + Math.pow(Math.abs(x2 - x1), 2));
        double sin = Math.abs(y2 - y1) / distance;
        double theta = Math.asin(sin) * 180.0 / Math.PI;

        // 求b
        double subX = x2 - x1;
        double subY = y2 - y1;

        double b = theta;
        // x大于0， y小于等于0
        if ((subX > 0) && (subY <= 0))
        {
            // 屏幕坐标系内，theta向下移动即为正，所以取负值
            // 加上360度，即对应圆的360度组成部分
            b = 360 - theta;
        }
        // x小于等于0，y小于0
        else if ((subX <= 0) && (subY < 0))
        {
            b = 180 + theta;
        }
        // x小于0，y大于等于0
        else if ((subX < 0) && (subY >= 0))
        {
            b = 90 - theta + 90;
        }
        return Math.round(b);
    }
    
    /**
     * Clears the index and flags and detaches the handler callback, but leaves the marker in
     * place; start releases it on the next run.
     */
    private void reset()
    {
        index = 0;
        cancelled.set(false);
        running.set(false);
        handler.clearCallback();
    }
    /**
     * Returns the current point moved one step of currentScale degrees along the segment's
     * bearing. Each quadrant branch reduces the bearing to an acute angle and folds the sign of
     * the latitude move (x) and of the longitude move (y) into absSinB and absCosB. The step is
     * fixed rather than scaled to segment length, so every segment is walked at the same speed and
     * longer ones take more frames.
     */
    protected LatLng nextPosition(Segment segment)
    {
        double b = segment.bearing;
        double[] ab = segment.coefficients;

        // x: 纬度方向符号, y: 经度方向符号
        double x = 0;
        double y = 0;

        double absSinB = 0;
        double absCosB = 0;

        // 360度及以上
        if (b >= 360)
        {
            b -= 360;
            absSinB = Math.abs(Math.sin(Math.toRadians(b)));
            absCosB = Math.abs(Math.cos(Math.toRadians(b)));
            y = 1;
            x = 1;
        }
        // 270-360度
        else if (b > 270)
        {
            b = 360 - b;
            absSinB = Math.abs(Math.sin(Math.toRadians(b)));
            absSinB *= -1;
            x = -1;
            absCosB = Math.abs(Math.cos(Math.toRadians(b)));
            y = 1;
        }
        // 180-270度
        else if (b > 180)
        {
            b = b - 180;
            absSinB = Math.abs(Math.sin(Math.toRadians(b)));
            absSinB *= -1;
            x = -1;
            absCosB = Math.abs(Math.cos(Math.toRadians(b)));
            absCosB *= -1;
            y = -1;
        }
        // 90-180度
        else if (b > 90)
        {
            b = 180 - b;
            absSinB = Math.abs(Math.sin(Math.toRadians(b)));
            absCosB = Math.abs(Math.cos(Math.toRadians(b)));
            absCosB *= -1;
            y = -1;
            x = 1;
        }
        // 0-90度
        else
        {
            absSinB = Math.abs(Math.sin(Math.toRadians(b)));
            absCosB = Math.abs(Math.cos(Math.toRadians(b)));
            y = 1;
            x = 1;
        }

        // 每步移动的经纬度
        double currentScale = currentScale();

        // 正东正西方向,不需要x向的偏移
        if (Math.abs(absSinB) <= Math.sin(Math.toRadians(2))) // 2度情况下
        {
            double newLat = segment.current.latitude; // 纬度不变
            double newLng = segment.current.longitude + y * currentScale;
            return new LatLng(newLat, newLng);
        }
        
        // 正南正北方向,不需要y向的偏移
        if (Math.abs(absCosB) <= Math.cos(Math.toRadians(88))) // 2度情况下
        {
            double newLat = segment.current.latitude + x * currentScale;
            double newLng = segment.current.longitude; // 经度不变
            return new LatLng(newLat, newLng);
        }

        // 纬度偏移过小时按经度推进，再由直线方程求纬度
        double offsetLat = absSinB * currentScale;
        // Here |sin| exceeds sin 2 degrees (about 0.035), so offsetLat drops below 1E-6 only when
        // the step is under about 2.9E-5 degrees.
        if(Math.abs(offsetLat) < 1E-6)
        {
            double newLng = segment.current.longitude + absCosB * currentScale;
            double newLat = ab[0] * newLng + ab[1];
            return new LatLng(newLat, newLng);
        }

        // Example: with k = 1, b = -77, a step of 0.00032 and bearing 45, latitude rises about
        // 0.000226 and longitude is solved from the line as (lat + 77) / 1.
        double newLat = segment.current.latitude + offsetLat;
        double newLng = (newLat - ab[1]) / ab[0];
        return new LatLng(newLat, newLng);
    }

    /**
     * Without a map or with fewer than two tracks, it returns and leaves any running playback
     * alone. Otherwise pending step and end messages are removed and state is reset first, so a
     * restart does not run two timelines.
     */
    public void start()
    {
        if (tracks == null || tracks.size() <= 1 || map == null)
        {
            return;
        }
        
        handler.removeMessages(2);
        handler.removeMessages(3);
        reset();
        releaseMarker(marker);
        marker = null;

        running.set(true);
        handler.setCallback(this);
        if (listener != null)
        {
            listener.onPlaybackBegin();
        }

        // After reset, index is 0, so the marker appears on the first point before any step
        // message arrives.
        Track track = (Track) tracks.get(index);
        showMarker(new LatLng(track.getLat(), track.getLng()));
        // 起始点+第一个点
        animateSegment(index);
    }

    public void setScale(double scale)
    {
        customScale = scale;
    }
    /**
     * Requires _index + 1 < tracks.size(); handleMessage checks this before calling it for later
     * segments.
     */
    protected void animateSegment(int _index)
    {
        Track startTrack = (Track) tracks.get(_index);
        Track endTrack = (Track) tracks.get(_index + 1);
        startSegment(startTrack, endTrack);
    }
    
    public void setIcon(BitmapDescriptor _icon)
    {
        icon = _icon;
    }
    /**
     * Does nothing if a marker already exists, so only the first call after start creates one. The
     * centre anchor puts the middle of the icon on the track point.
     */
    protected void showMarker(LatLng latLng)
    {
        if (marker != null)
        {
            return;
        }
        
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        
        if (icon != null)
        {
            markerOptions.icon(icon);
        }
        else
        {
            // Without an icon from setIcon, a bundled drawable is used.
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_trans));
        }
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.title("");
        markerOptions.snippet("");
        marker = new MarkerGroup(map.addMarker(markerOptions));
    }

    /**
     * Bearing and coefficients are computed once per segment. The first step message is posted
     * without delay, so the start point is drawn on the handler's next turn.
     */
    protected void startSegment(Track startTrack, Track endTrack)
    {
        Segment segment = new Segment(this);
        segment.start = new LatLng(startTrack.getLat(), startTrack.getLng());
        segment.end = new LatLng(endTrack.getLat(), endTrack.getLng());
        segment.bearing = computeBearing(segment);
        segment.current = segment.start;
        segment.coefficients = computeSlopeIntercept(segment);
        
        Message msg = handler.obtainMessage(2, segment);
        msg.sendToTarget();
    }
    
    public void setListener(TrackPlaybackListener _listener)
    {
        this.listener = _listener;
    }

    /**
     * With now false and playback running, message 3 is sent so the listener gets its finish or
     * cancel callback before reset. Otherwise state is reset with no callback.
     */
    public void stop(boolean now)
    {
        handler.removeMessages(2);
        handler.removeMessages(3);
        handler.removeMessages(1);
        if (isRunning() && !now)
        {
            handler.sendEmptyMessage(3);
        }
        else
        {
            reset();
        }
    }
    /**
     * Treats farLeft as the top-left corner and nearRight as the bottom-right, so the point must
     * lie between their latitudes and between their longitudes.
     */
    protected boolean isInView(double posLat, double posLng)
    {
        boolean result = false;
        if(null != map)
        {
            final VisibleRegion vr = (visibleRegion == null)? map.getProjection().getVisibleRegion(): visibleRegion;
            if(vr != null)
            {
                final double latLeft = vr.farLeft.latitude;
                final double latRight = vr.nearRight.latitude;
                final double lngLeft = vr.farLeft.longitude;
                final double lngRight = vr.nearRight.longitude;
                if(posLat <= latLeft && posLat >= latRight && posLng >= lngLeft && posLng <= lngRight)
                {
                    result = true;
                }
            }
        }
        return result;
    }
    /**
     * Without a map, playback is stopped at once and the minimum step is returned.
     */
    protected double currentScale()
    {
        double result = 5.0E-6;
        if(null == map)
        {
            stop(true);
        }
        else
        {
            result = (customScale > 0)? customScale: getMapScale(map);
        }
        return result;
    }
    /**
     * Any camera animation still running is halted before the 50 ms pan, and no pan happens while
     * the point is on screen.
     */
    protected void moveCameraTo(Segment seg)
    {
        if(map != null && false == isInView(seg.current.latitude, seg.current.longitude))
        {
            map.stopAnimation();
            map.animateCamera(CameraUpdateFactory.changeLatLng(seg.current), 50L, null);
        }
    }
    public boolean isRunning()
    {
        return running.get();
    }

    // 2: 下一步, 3: 结束
    @Override
    public boolean handleMessage(Message msg)
    {
        switch (msg.what)
        {
        case 2:
            Segment segment = (Segment) msg.obj;
            // A null point or a set cancelled flag ends playback through message 3, which chooses
            // the cancel callback when the flag is set.
            if (segment.current == null || cancelled.get())
            {
                handler.sendEmptyMessage(3);
                break;
            }

            // The overshooting point is never drawn. The marker stays at the last in-range step,
            // and the next segment starts exactly on the next track point.
            if (isPastEnd(segment, segment.current))
            {
                ++index;
                // n tracks make n - 1 segments. With 3 tracks, index becomes 2 after the second
                // segment and playback ends.
                if (index < tracks.size() - 1)
                {
                    animateSegment(index);
                }
                else // end of tracks
                {
                    handler.sendEmptyMessage(3);
                }
            }
            else
            {
                moveCameraTo(segment);
                LatLng currentPos = segment.current;
                // The point is drawn before it is advanced, so the listener receives the position
                // now shown, not the next one.
                marker.setPosition(currentPos);
                segment.current = nextPosition(segment);

                if (listener != null)
                {
                    listener.onPositionChange(marker, index, currentPos);
                }

                // The same Segment object is re-posted, carrying its updated current point to the
                // next step.
                Message newMsg = new Message();
                newMsg.what = 2;
                newMsg.obj = segment;
                handler.sendMessageDelayed(newMsg, 16L);
            }

            break;
        case 3:
            if (listener != null)
            {
                if (cancelled.get())
                {
                    listener.onPlaybackCancel(marker);
                }
                else
                {
                    listener.onPlaybackFinish(marker);
                }
            }
            // The callback runs before reset, so index still refers to the last segment reached
            // when the listener is called.
            reset();
            break;
        case 1:
            break;
        default:
            break;
        }

        return false;
    }
}
