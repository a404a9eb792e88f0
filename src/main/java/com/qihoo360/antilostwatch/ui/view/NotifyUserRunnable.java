/*
 * Hands the stored user to the bar's callRequest through setUser; skipped while callRequest is
 * null.
 */
package com.qihoo360.antilostwatch.ui.view;

import com.qihoo360.antilostwatch.dao.model.User;

class NotifyUserRunnable implements Runnable {
    final TrackViewToolsBar bar;
    final User user;

    @Override
    public void run() {
        if (bar.callRequest != null) {
            bar.callRequest.setUser(user);
        }
    }

    NotifyUserRunnable(TrackViewToolsBar bar, User user) {
        this.bar = bar;
        this.user = user;
    }
}
