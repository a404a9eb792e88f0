/*
 * Rebuilds the user menu if needed, then tells the tabs the activity's current load state.
 */
package com.qihoo360.antilostwatch.ui.activity;

class RefreshViewRunnable implements Runnable {
    final HomeActivity activity;

    RefreshViewRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.ensureUserMenu();
        activity.notifyTabs(activity.loadState);
    }
}
