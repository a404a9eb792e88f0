/*
 * Posted by ArcsAnimator after its loop ends, it asks the view for one last redraw at the final
 * angle.
 */
package com.qihoo360.antilostwatch.ui.view;

class ArcsFinishRunnable implements Runnable {
    final ArcsAnimator animator;

    @Override
    public void run() {
        animator.view.invalidate();
    }

    ArcsFinishRunnable(ArcsAnimator arcsanimator) {
        super();
        animator = arcsanimator;
    }
}
