/*
 * Refreshes the home screen after a failed load and then shows the error code.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.manager.ErrorHelper;

class RefreshWithErrorRunnable implements Runnable {
    final HomeActivity activity;
    final int code;

    RefreshWithErrorRunnable(HomeActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void run() {
        activity.reloadCurrentUser();
        // Once a current user is loaded, the load state is set to 0 before the tabs are notified;
        // with no user, the previous state is kept.
        if (WatchApplication.getCurrentUser() != null) {
            activity.loadState = 0;
        }
        activity.ensureUserMenu();
        activity.notifyTabs(activity.loadState);
        ErrorHelper.showError(activity.homeActivity, code);
    }
}
