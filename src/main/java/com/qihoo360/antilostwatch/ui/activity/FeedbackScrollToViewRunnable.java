/*
 * Scrolls the feedback scroll view so the content field lines up with the top of the scroll
 * content. The offset is the field's screen y minus the content's screen y; for example, 900 minus
 * 300 gives scrollTo(0, 600).
 */
package com.qihoo360.antilostwatch.ui.activity;

class FeedbackScrollToViewRunnable implements Runnable {
    final FeedbackScrollRunnable outer;

    FeedbackScrollToViewRunnable(FeedbackScrollRunnable outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        int[] subViewLocation = new int[2];
        this.outer.activity.scrollSubView.getLocationOnScreen(subViewLocation);
        int[] editLocation = new int[2];
        this.outer.activity.contentEdit.getLocationOnScreen(editLocation);
        this.outer.activity.scrollView.scrollTo(0, editLocation[1] - subViewLocation[1]);
    }
}
