/*
 * Opens the relationship dialog with the two relationship strings as options, along with
 * relationView's current content. The option array is rebuilt from resources on every click.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.view.View;
import android.view.View.OnClickListener;

import com.qihoo360.antilostwatch.elder.R;

class RelationshipPickListener implements OnClickListener {

    final InsuranceOpenAcitivty activity;

    RelationshipPickListener(InsuranceOpenAcitivty activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String[] array = new String[] {
                activity.getString(R.string.baby_relationship_0),
                activity.getString(R.string.baby_relationship_1) };
        activity.showRelationDialog(array, activity.relationView
                .getContent());
    }

}
