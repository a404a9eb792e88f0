/*
 * Click handler that routes a view click to the watch info activity's back-press handling.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class BackPressClickListener implements View.OnClickListener {

    final WatchInfoActivity activity;

    BackPressClickListener(WatchInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        activity.onBackPressed();
    }

}
