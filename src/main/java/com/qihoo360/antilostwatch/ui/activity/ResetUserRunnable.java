/*
 * Clears the application's current user and then opens the add-watch flow, so that flow starts
 * with no user selected.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.WatchApplication;

class ResetUserRunnable implements Runnable {
    final HomeActivity activity;

    ResetUserRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        WatchApplication.setCurrentUser(null);
        activity.openAddWatch();
    }
}
