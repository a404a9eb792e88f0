/*
 * Cancel listener that leaves the relationship screen through closeAndBack whenever its dialog is
 * cancelled.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.DialogInterface;

class RelationshipCancelListener implements DialogInterface.OnCancelListener {

    final UserRelationshipActivity activity;

    RelationshipCancelListener(UserRelationshipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(final DialogInterface dialogInterface) {
        activity.closeAndBack();
    }

}
