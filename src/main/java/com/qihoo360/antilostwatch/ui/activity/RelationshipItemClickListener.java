/*
 * Grid click handler: the clicked position indexes the activity's relationships list, and the
 * item's label decides what happens next.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.qihoo360.antilostwatch.elder.R;

class RelationshipItemClickListener implements AdapterView.OnItemClickListener {

    final UserRelationshipActivity activity;

    RelationshipItemClickListener(UserRelationshipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(final AdapterView adapterview,
                            final View view,
                            final int i,
                            final long l) {
        RelationshipItem item = (RelationshipItem) activity.relationships.get(i);
        int resid = item.labelRes;

        // The baby_relationship_6 label opens the free-text dialog instead of submitting. For
        // every other label, its string becomes the chosen relationship directly.
        if (resid == R.string.baby_relationship_6) {
            activity.showEditRelationshipDialog();
        } else {
            String relationship = activity.activity.getString(resid);
            activity.finishWithRelationship(relationship);
        }
    }

}
