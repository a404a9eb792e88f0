/*
 * Click handler for the safe-zone screen with an empty onClick, so a view that has it takes clicks
 * without acting on them.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final SetSafeZoneActivity activity;

    NoOpClickListener(SetSafeZoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
