package com.qihoo360.antilostwatch.ui.view.track;

import android.graphics.Point;
import android.view.animation.CycleInterpolator;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.LatLng;
import com.qihoo360.antilostwatch.manager.animation.AnimationListener;
import com.qihoo360.antilostwatch.manager.animation.MarkerShakeAnimator;
import com.qihoo360.antilostwatch.map.MarkerGroup;

/**
 * Focus animation of the newest head marker: the marker shakes sideways around its place, the
 * callback follows each position, and once it has settled the marker counts as selected.
 */
public class TrackAnimation implements AnimationListener {

    private AMap map = null;
    private MarkerGroup markers = null;
    private MarkerShakeAnimator animator = null;
    private TrackMapListener callback = null;

    public TrackAnimation(AMap map, MarkerGroup markers) {
        this.map = map;
        this.markers = markers;
    }

    public void setCallback(TrackMapListener callback) {
        this.callback = callback;
    }

    /**
     * The shake starts 10 px left of the marker on screen, so its size is the same at every zoom.
     */
    public void start() {
        if (map == null || markers == null) {
            return;
        }
        LatLng to = markers.getPosition2();
        Projection projection = map.getProjection();
        Point point = projection.toScreenLocation(to);
        // The shake runs from this shifted point back to the marker's own position, so the swing
        // is 10 px on screen at any zoom level.
        point.offset(-10, 0);
        LatLng from = projection.fromScreenLocation(point);
        // CycleInterpolator(3) gives three full back-and-forth swings over the run, and its value
        // is back at 0 when the run ends.
        animator = new MarkerShakeAnimator(markers, new CycleInterpolator(3));
        animator.setListener(this);
        animator.start(from, to);
    }

    private boolean stopAnimator() {
        if (animator != null && animator.isRunning()) {
            // The listener is removed before cancel, so a finish report from the cancelled run
            // cannot select the marker through onAnimationFinish.
            animator.setListener(null);
            animator.cancel();
            // This is true only when a running shake was actually stopped. finish() relies on it.
            return true;
        }
        return false;
    }

    /**
     * Stops the shake and clears the selection; the marker stays on the map.
     */
    public void cancel() {
        pause(false);
    }

    /**
     * Stops the shake and clears the selection; with hide the marker is taken off the map too.
     */
    public void pause(boolean hide) {
        stopAnimator();
        if (callback != null && markers != null) {
            callback.onSelectionCleared(markers, hide);
        }
    }

    /**
     * Ends a running shake at once; with show the marker is selected as if it had settled.
     */
    public void finish(boolean show) {
        // Nothing is reported when no shake was running, so a second finish() call stays silent.
        if (stopAnimator() && callback != null && markers != null) {
            if (show) {
                callback.onSelectionChanged(markers, true);
            } else {
                callback.onSelectionCleared(markers, false);
            }
        }
    }

    @Override
    public void onAnimationEnd(MarkerGroup group) {
    }

    @Override
    public void onPositionUpdate(MarkerGroup group, LatLng point) {
        if (callback != null) {
            // Every step of the shake is passed on as a camera move to that position.
            callback.onCameraMoved(point);
        }
    }

    @Override
    public void onAnimationFinish(MarkerGroup group, boolean cancelled) {
        // The group is selected whatever cancelled says. Cancels made by this class arrive with
        // the listener already removed.
        if (callback != null) {
            callback.onSelectionChanged(group, true);
        }
    }

    @Override
    public void onAnimationStart(MarkerGroup group) {
    }
}
