/*
 * Click handler that closes the screen through closeActivity on every click, ignoring which view
 * was clicked.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class CorrectLocationRefreshListener implements View.OnClickListener
{
    final CorrectLocationActivity activity;

    CorrectLocationRefreshListener(CorrectLocationActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        // The title bar back button closes the screen.
        activity.closeActivity();
    }
}
