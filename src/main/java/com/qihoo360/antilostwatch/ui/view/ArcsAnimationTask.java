/*
 * Steps arcsView.currentAngle up one unit per tick until it reaches targetAngle. It sleeps between
 * ticks and posts a ViewRepaintTask to arcsView.handler after each step and once more at the end.
 * It does nothing when the target is not above the current angle.
 */
package com.qihoo360.antilostwatch.ui.view;

class ArcsAnimationTask implements Runnable {
    final ArcsView arcsView;
    
    ArcsAnimationTask(ArcsView arcsView) {
        this.arcsView = arcsView;
    }
    
    public void run() {
        int aniSleepTime = 10;
        int diff = arcsView.targetAngle - arcsView.currentAngle;
        if (diff > 0) {
            // At a difference of 100 or more the delay becomes 1000/diff, so diff 200 gives 5 ms
            // per tick. Below that it stays at 10 ms, so diff 50 takes about 500 ms.
            if (1000 / diff <= 10) {   // make animation finish in about 1000ms
                aniSleepTime = 1000 / diff;
            }
            while (arcsView.currentAngle < arcsView.targetAngle) {
                ++arcsView.currentAngle;
                try {
                    Thread.sleep(aniSleepTime);
                } catch (InterruptedException e) { }
                arcsView.handler.post(new ViewRepaintTask(this));
            }
            arcsView.handler.post(new ViewRepaintTask(this));
        }
    }
}
