/*
 * Lowers ArcsView.currentAngle one unit per step down to targetAngle, sleeping between steps and
 * posting a redraw to the view's handler after each step and once more at the end; a currentAngle
 * not above targetAngle does nothing.
 */
package com.qihoo360.antilostwatch.ui.view;

class ArcsAnimator implements Runnable {
    final ArcsView view;

    @Override
    public void run() {
        int sleep = 10;
        int delta = view.currentAngle - view.targetAngle;
        if (delta > 0) {
            // Sleep is min(10, 1000/delta) ms; delta 200 gives 5 ms, delta 50 gives 20, which is
            // capped to 10.
            int tempSleep = 1000 / delta;
            sleep = tempSleep > 10 ? 10 : tempSleep;
            while (view.targetAngle < view.currentAngle) {
                view.currentAngle--;
                long sleepTime = sleep;
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                }
                view.handler.post(new ArcsInvalidateRunnable(this));
            }
            view.handler.post(new ArcsFinishRunnable(this));
        }
    }

    ArcsAnimator(ArcsView view) {
        super();
        this.view = view;
    }
}
