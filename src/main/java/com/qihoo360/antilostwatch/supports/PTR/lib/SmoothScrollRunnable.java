/*
 * Animates the pull-to-refresh view's header scroll from fromY to toY over about 190 ms. Each run
 * after the first computes an eased position and passes it to setHeaderScroll on the target. The
 * runnable then reposts itself on the handler after 16 ms, until it reaches toY or stop is called.
 * The first run only records the start time.
 */
package com.qihoo360.antilostwatch.supports.PTR.lib;

import android.os.Handler;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

final class SmoothScrollRunnable implements Runnable {

    private final Interpolator interpolator;
    private final int fromY, toY;
    private final Handler handler;
    private boolean isRunning;
    private long startTime;
    private int currentY;
    final PullToRefreshBase target;

    public SmoothScrollRunnable(PullToRefreshBase target, Handler handler, int fromY, int toY) {
    	this.target = target;
        this.isRunning = true;
        // A value of -1 marks that the animation has not started; the first run replaces it with
        // the clock.
        this.startTime = -1;
        this.currentY = -1;
        this.handler = handler;
        this.fromY = fromY;
        this.toY = toY;
        this.interpolator = new AccelerateDecelerateInterpolator();
    }

    /**
     * 停止滚动
     */
    public void stop() {
        this.isRunning = false;
        // Clearing the flag as well as removing queued callbacks keeps a run that is already
        // executing from posting again.
        this.handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        if (startTime == -1) {
            startTime = System.currentTimeMillis();
        } else {
            // Scales elapsed milliseconds to 0..1000 over 190 ms; for example, 95 ms gives 500,
            // and anything past 190 ms clamps to 1000.
            long normalizedTime = (1000 * (System.currentTimeMillis() - startTime)) / 190;
            normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);

            // At 1000 the interpolation is exactly 1, so currentY lands on toY and the reposting
            // below stops.
            final int deltaY = Math.round((fromY - toY) * interpolator.getInterpolation(normalizedTime / 1000f));
            this.currentY = fromY - deltaY;
            target.setHeaderScroll(currentY);
        }

        // If we're not at the target Y, keep going...
        if (isRunning && toY != currentY) {
            handler.postDelayed(this, 16);
        }
    }
}
