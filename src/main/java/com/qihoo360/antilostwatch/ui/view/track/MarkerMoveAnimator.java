/*
 * Moves a map marker from a start point to an end point over 2000 ms, one frame about every 16 ms,
 * and gives a TrackSelectionListener each frame along with the map center and zoom to use.
 * startMove records the endpoints and start time, works out a target zoom from the set speed, and
 * runs the first frame. Each frame posts the next PLAYER_MOVE_STEP to the handler, whose callback
 * is this class, until time runs out and PLAYER_MOVE_COMPLETE snaps the marker to the end. stop
 * cancels pending messages, reports the marker as selected and resets state.
 */
package com.qihoo360.antilostwatch.ui.view.track;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.VisibleRegion;
import com.qihoo360.antilostwatch.manager.CallbackHandler;
import com.qihoo360.antilostwatch.map.MarkerGroup;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 用于marker移动：在2秒内把marker从起点移到终点，每一帧通知监听器.
 */
public class MarkerMoveAnimator implements Handler.Callback {

    /**
     * marker移动过程中能接收到的消息
     */
    private static final int PLAYER_INIT_COMPLETE = 1;
    private static final int PLAYER_MOVE_STEP = 2;
    private static final int PLAYER_MOVE_COMPLETE = 3;

    /**
     * marker移动中消息间隔时长
     */
    private final int frameDelay = 16;

    /**
     * 与地图中心点比较时的浮点数精度
     */
    private final double tolerance = 0.0001;

    /**
     * 地图
     */
    private AMap map = null;

    /**
     * 回调要处理的消息
     */
    private CallbackHandler handler = null;

    /**
     * 起点
     */
    private LatLng from = null;

    /**
     * 终点
     */
    private LatLng to = null;

    /**
     * 起点或终点不在可视区域、或需要放大时，使用的备用地图中心点
     */
    private LatLng fallbackPoint = null;

    /**
     * marker移动开始时间
     */
    private long startTime = 0l;

    /**
     * 要移动的marker
     */
    private MarkerGroup marker = null;

    /**
     * 插值器
     */
    private Interpolator interpolator = null;


    /**
     * 是否在移动中
     */
    private AtomicBoolean running = new AtomicBoolean(false);

    /**
     * marker移动监听器
     */
    private TrackSelectionListener moveListener;

    /**
     * 是否中途取消
     */
    private boolean cancelled = false;

    /**
     * 上一动画帧时marker的位置
     */
    private LatLng lastPosition = null;

    /**
     * 地图上坐点与屏幕点的坐标投影
     */
    protected Projection projection = null;

    /**
     * 回放速度
     */
    private float scale = -1f;

    /**
     * 回放中使用的目标缩放级别
     */
    private float targetZoom = -0f;

    /**
     * 回放前的缩放级别
     */
    private float startZoom = -0f;


    public MarkerMoveAnimator(AMap map) {
        this.map = map;

        handler = new CallbackHandler();

        interpolator = new LinearInterpolator();
    }

    /**
     * 用目标速度、当前缩放级别，推算地图新缩放大小
     *
     * @param idealZoom 当前缩放级别
     */
    private float computeZoom(float newspeed, float idealZoom) {
        // A speed of zero or less keeps the current zoom, and so does the initial -1 when setSpeed
        // was never called. That later makes hasValidZoom false.
        if (map != null && newspeed > 0) {
           VisibleRegion v = map.getProjection().getVisibleRegion();
           LatLng farLeft = v.farLeft, nearBtm = v.nearLeft;
           // The speed is multiplied by 5 and compared, in meters, with the length of the visible
           // region's left edge.
           newspeed = 2.5f * newspeed * 2;

           //如果地图范围跟当前速度差距很小，那么我们认为，地图缩放级别很合适，不必再用新缩放级别来算一遍
           if ( Math.abs(Math.abs(AMapUtils.calculateLineDistance(farLeft, nearBtm) - newspeed) ) < 100 ) {
               return idealZoom;
           } else {
               return GeoUtils.adjustZoomScale(v, idealZoom, newspeed);
           }

        }

        return idealZoom;
    }

    /**
     * 判断位置跟地图当前视图中心点是否数值相等，出错时视为相等
     */
    private boolean isNearCameraTarget(LatLng current) {
        // Starting at true means any exception, such as one from a null position or map, counts as
        // near.
        boolean near = true;
        try {
            LatLng cameraTarget = map.getCameraPosition().target;
            // Near means within 0.0001 degrees on both latitude and longitude.
            near = current.latitude <= (cameraTarget.latitude + tolerance) && current.latitude >= (cameraTarget.latitude - tolerance) &&
                    current.longitude <= (cameraTarget.longitude + tolerance) && current.longitude >= (cameraTarget.longitude - tolerance);
        } catch (Exception e) {
        }
        return near;
    }

    /**
     * 执行marker移动一帧,
     */
    private void moveStep() {
        long elapsed = SystemClock.uptimeMillis() - startTime;
        // Example: at 500 ms the progress is 0.25, so the marker sits a quarter of the way from
        // start to end.
        float progress = elapsed / 2000f;
        float input = interpolator.getInterpolation(progress);

        double lng = input * to.longitude + (1 - input) * from.longitude;
        double lat = input * to.latitude + (1 - input) * from.latitude;

        LatLng currentPostion = null;
        int nextMove = PLAYER_MOVE_STEP;

        // A cancel seen during a frame drops queued messages, reports the marker as selected and
        // returns without moving it.
        if(cancelled) {
        	//取消移动时，移除尚未处理的消息
            handler.removeMessages(PLAYER_INIT_COMPLETE); 
            handler.removeMessages(PLAYER_MOVE_STEP); 
            handler.removeMessages(PLAYER_MOVE_COMPLETE);
            
            if (moveListener != null) {
                moveListener.onTrackSelected(marker);
            }

            reset();
            
            return;
        } else if (input <= 1.0) {
            currentPostion = new LatLng(lat, lng);
        } else if(elapsed > 2000) {
            currentPostion = to;
            input = 1.0f;
            nextMove = PLAYER_MOVE_COMPLETE;
        } else {
            currentPostion = new LatLng(lat, lng);
        }

        marker.setPosition(currentPostion);

        if (moveListener != null) {
            //height是本帧使用的地图中心点
            LatLng height = null;
            // While the camera still sits on the last frame's marker position, the center follows
            // the marker. Otherwise it slides from the fallback point to the end, and with neither
            // the listener gets null.
            if (isNearCameraTarget(lastPosition)) {
                //地图中心与上一帧marker位置一致，中心跟随marker
                height = currentPostion;
            } else if(fallbackPoint != null) {
                //否则在fallbackPoint与终点之间插值
                lng = input * to.longitude + (1 - input) * fallbackPoint.longitude;
                lat = input * to.latitude + (1 - input) * fallbackPoint.latitude;
                height = new LatLng(lat, lng);
            }

            //是否推算此次地图缩放级别
            float zoom = -1;
            // Without a valid target zoom the listener gets -1; otherwise the zoom moves linearly
            // from start to target with the same input as the marker.
            if(hasValidZoom()) {
                zoom  = input * targetZoom +  (1 - input) * startZoom;
            }

            moveListener.onSegmentDrawn(marker, currentPostion, height, zoom);
        }

        // Saved so the next frame can test whether the camera followed this one.
        lastPosition = currentPostion;

        // Steps wait one frame delay, while completion is sent at once.
        if (nextMove == PLAYER_MOVE_STEP) {
            handler.sendEmptyMessageDelayed(nextMove, frameDelay);
        } else {
            handler.sendEmptyMessage(nextMove);
        }

    }
    
    private boolean hasValidZoom() {
    	// Valid means between 3 and 20 inclusive and different from the starting zoom.
    	return targetZoom >= 3 && targetZoom <= 20 && targetZoom != startZoom;
    }

    private void reset() {
    	fallbackPoint = null;
    	
        running.set(false);

        cancelled = false;

        handler.clearCallback();
    }

    public void stop() {
    	cancelled = true;
    	
    	handler.removeMessages(PLAYER_INIT_COMPLETE); 
        handler.removeMessages(PLAYER_MOVE_STEP); 
        handler.removeMessages(PLAYER_MOVE_COMPLETE);
        
		if (moveListener != null) {
            moveListener.onTrackSelected(marker);
        }

        reset();
    }
    /**
     * 设置轨迹动画速度
     */
    public void setSpeed(float speed) {
        scale = speed;
    }

    /**
     * 启动marker的动画移动
     *
     * @param marker 要移动的marker
     * @param start  动画起点
     * @param end    动画终点
     */
    public void startMove(MarkerGroup marker, LatLng start, LatLng end) {
    	
    	// Only pending step messages are dropped here, so starting during a move restarts from the
    	// new start point and time.
    	handler.removeMessages(PLAYER_MOVE_STEP); 
    	
    	running.set(true);
    	
        startTime = SystemClock.uptimeMillis();

        to = end;
        from = start;
        
        fallbackPoint = null;

        //目标缩放级别
        CameraPosition cp = map.getCameraPosition();
        startZoom = cp.zoom;
        targetZoom = computeZoom(scale, startZoom);

        //起点或终点不在可视区，或需要放大时，以当前地图中心作为备用中心点
        if (!isInVisibleRegion(to.latitude, to.longitude) || !isInVisibleRegion(from.latitude, from.longitude) || targetZoom > startZoom) {
            fallbackPoint = cp.target;
        }

        this.marker = marker;

        lastPosition = start;

        // Registers this class as the handler's callback before the first frame queues the next
        // step.
        handler.setCallback(this);

        if(moveListener != null) {
        	moveListener.onMapReady();
        }

        // The first frame runs synchronously on the calling thread.
        moveStep();
    }


    /**
     * 设置marker移动监听器
     */
    public void setMoveListener(TrackSelectionListener moveListener) {
        this.moveListener = moveListener;
    }

    /**
     * Uses the projection field when it is set, otherwise the map's current projection. farLeft
     * acts as the top-left corner and nearRight as the bottom-right, with inclusive bounds. A null
     * map or region gives false.
     */
    protected boolean isInVisibleRegion(double lat, double lng) {
        boolean ret = false;

        if (map != null) {
            VisibleRegion r = null;
            if (projection == null) {
                r = map.getProjection().getVisibleRegion();
            } else {
                r = projection.getVisibleRegion();
            }

            if (r != null) {
                LatLng nearLeft = r.farLeft;
                LatLng nearRight = r.nearRight;

                if (lat <= nearLeft.latitude && lat >= nearRight.latitude && lng >= nearLeft.longitude && lng <= nearRight.longitude) {
                    ret = true;
                }

            }
        }

        return ret;
    }

    public boolean isRunning() {
        return running.get();
    }


    @Override
    public boolean handleMessage(Message msg) {
        boolean ret = false;

        switch (msg.what) {
            case PLAYER_INIT_COMPLETE:
                if (moveListener != null) {
                    moveListener.onMapReady();
                }
                break;
            case PLAYER_MOVE_STEP:
                moveStep();
                break;
            case PLAYER_MOVE_COMPLETE:
                // Completion puts the marker exactly on the end, passes the cancel flag to the
                // listener and resets state for the next move.
                marker.setPosition(to);

                if (moveListener != null) {
                    moveListener.onVisibilityChanged(marker, cancelled);
                }

                reset();
                break;
            default:
                break;
        }

        return ret;
    }

}
