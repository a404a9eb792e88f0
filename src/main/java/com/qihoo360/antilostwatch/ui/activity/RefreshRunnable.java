/*
 * Posted task that reloads the current user on the home screen when the handler runs it.
 */
package com.qihoo360.antilostwatch.ui.activity;

class RefreshRunnable implements Runnable {
    final HomeActivity activity;

    RefreshRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.reloadCurrentUser();
    }
}
