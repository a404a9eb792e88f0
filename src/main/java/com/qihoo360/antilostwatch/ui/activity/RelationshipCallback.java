/*
 * Bind listener for the relationship screen: confirming its dialog leaves the screen, showing the
 * dialog does nothing, and a failure stops a poll thread that is still running.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.manager.BindListener;

class RelationshipCallback implements BindListener {

    final UserRelationshipActivity activity;

    RelationshipCallback(final UserRelationshipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDialogConfirm() {
        activity.closeAndBack();
    }

    @Override
    public void onDialogShown() {

    }

    @Override
    public void onFailed() {
        if (activity.pollThread != null && activity.pollThread.isAlive()) {
            // Interrupting wakes the thread from its sleep, and the reference is cleared so a
            // later check finds no thread.
            activity.pollThread.interrupt();
            activity.pollThread = null;
        }
    }

}
