/*
 * Dismiss listener that calls closeAndBack on every dismissal, so any way of closing the attached
 * dialog also leaves the relationship screen.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.DialogInterface;

class RelationshipDismissListener implements DialogInterface.OnDismissListener {

    final UserRelationshipActivity activity;

    RelationshipDismissListener(UserRelationshipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(final DialogInterface dialogInterface) {
        activity.closeAndBack();
    }

}
