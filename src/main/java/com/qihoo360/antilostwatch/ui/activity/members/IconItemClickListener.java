/*
 * Maps a tapped list position to an icon index and returns it only if it changed.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class IconItemClickListener implements AdapterView.OnItemClickListener {
    final WatchContactIconActivity activity;

    IconItemClickListener(WatchContactIconActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List position p selects icon index p+1, with the last position wrapping to 0; with 5
        // icons, position 4 gives 0.
        activity.selectedIcon = (position + 1) % activity.iconResIds.length;
        // RESULT_OK with "icon" is set only when the pick differs from initialIcon; either way the
        // screen then closes.
        if (activity.initialIcon != activity.selectedIcon) {
            Intent data = new Intent();
            data.putExtra("icon", activity.selectedIcon);
            activity.setResult(Activity.RESULT_OK, data);
        }
        activity.onBackPressed();
    }
}
