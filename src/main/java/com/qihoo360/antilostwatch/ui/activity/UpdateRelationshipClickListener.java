/*
 * Routes taps on the relationship screen by comparing the tapped view with the activity's fields.
 * The done button unregisters the receiver, and each of the three item rows either returns or
 * edits a relationship and then updates the switches.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class UpdateRelationshipClickListener implements View.OnClickListener {
    final UpdateUserRelationshipActivity relationshipActivity;

    UpdateRelationshipClickListener(UpdateUserRelationshipActivity updateUserRelationshipActivity) {
        this.relationshipActivity = updateUserRelationshipActivity;
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference, so a view not held in these fields does nothing.
        if (v == this.relationshipActivity.doneButton) {
            this.relationshipActivity.unregisterReceiver();
        } else if (v == this.relationshipActivity.itemLayout0) {
            // Items 0 and 1 return their label directly. Item 2 opens the dialog that edits the
            // custom relationship.
            this.relationshipActivity.returnRelationship(this.relationshipActivity.label0);
            // The selected row's index is passed only after the label is returned.
            this.relationshipActivity.updateSwitches(0);
        } else if (v == this.relationshipActivity.itemLayout1) {
            this.relationshipActivity.returnRelationship(this.relationshipActivity.label1);
            this.relationshipActivity.updateSwitches(1);
        } else if (v == this.relationshipActivity.itemLayout2) {
            this.relationshipActivity.showCustomRelationshipDialog();
            this.relationshipActivity.updateSwitches(2);
        }
    }
}
