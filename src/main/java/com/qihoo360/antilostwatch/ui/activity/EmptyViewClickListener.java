/*
 * Click handler for the silent-time screen whose onClick is empty, so a click on its view has no
 * effect.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class EmptyViewClickListener implements View.OnClickListener {
    final SilentTimeActivity activity;

    EmptyViewClickListener(SilentTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
