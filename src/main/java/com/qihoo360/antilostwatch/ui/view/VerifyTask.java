package com.qihoo360.antilostwatch.ui.view;

/**
 * Runs on its own thread after a pattern was checked: the finished pattern (drawn as wrong for
 * result 2) stays on screen for a second, then the view is cleared on its own thread. A new touch
 * interrupts the wait and keeps its own selection.
 */
class VerifyTask implements Runnable {
    final GraphicsInputView view;

    VerifyTask(GraphicsInputView view) {
        this.view = view;
    }

    @Override
    public void run() {
        try {
            // One second for the user to see the result before it is cleared.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            // A new touch interrupted the wait: nothing is cleared, so the new selection stays.
            return;
        }
        // The view's state is changed on its own UI thread, not on this worker thread.
        view.post(new Runnable() {
            @Override
            public void run() {
                view.selectedIndexes.clear();
                view.verifyResult = 0;
                view.invalidate();
            }
        });
    }
}
