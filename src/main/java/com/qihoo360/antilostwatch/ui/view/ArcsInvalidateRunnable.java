/*
 * Posted by ArcsAnimator after each one-unit decrement of currentAngle, so the view redraws at
 * every intermediate angle.
 */
package com.qihoo360.antilostwatch.ui.view;

class ArcsInvalidateRunnable implements Runnable {
    final ArcsAnimator animator;

    @Override
    public void run() {
        animator.view.invalidate();
    }

    ArcsInvalidateRunnable(ArcsAnimator arcsanimator) {
        super();
        animator = arcsanimator;
    }
}
