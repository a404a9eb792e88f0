/*
 * Click handler for the relationship row: builds a two-entry choice array from the
 * baby_relationship_0 and baby_relationship_1 strings and passes it, together with the current
 * relationItem content, to the activity's relation dialog.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.antilost;

import android.view.View;

import com.qihoo360.antilostwatch.elder.R;

class RelationshipPickerClickListener implements View.OnClickListener {

    final InsuranceAntilostOpenAcitivty activity;

    RelationshipPickerClickListener(InsuranceAntilostOpenAcitivty activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String[] items = {activity.getString(R.string.baby_relationship_0), activity.getString(R.string.baby_relationship_1)};
        activity.showRelationDialog(items, activity.relationItem.getContent());
    }
}
