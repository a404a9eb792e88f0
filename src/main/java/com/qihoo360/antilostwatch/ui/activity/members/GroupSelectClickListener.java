/*
 * Turns a tap on a group row into a result for WatchContactGroupActivity, then closes that screen.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class GroupSelectClickListener implements View.OnClickListener {
    final WatchContactGroupActivity activity;

    GroupSelectClickListener(WatchContactGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // callLayout maps to group 1; allLayout and any other view map to 0.
        int groupId = 0;
        if (view == activity.allLayout) {
            groupId = 0;
        } else if (view == activity.callLayout) {
            groupId = 1;
        }
        activity.setGroupSelected(groupId);
        // RESULT_OK with "group" is set only when the choice differs from the starting groupType;
        // for example, starting at 0 and tapping call returns 1. Tapping the current group leaves
        // the result unset.
        if (groupId != activity.groupType) {
            Intent data = new Intent();
            data.putExtra("group", groupId);
            activity.setResult(Activity.RESULT_OK, data);
        }
        activity.onBackPressed();
    }
}
