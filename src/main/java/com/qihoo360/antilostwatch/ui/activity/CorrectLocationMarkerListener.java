/*
 * Click handler that submits the chosen location only when the click comes from actionButton.
 * Clicks from any other view it is attached to do nothing.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class CorrectLocationMarkerListener implements View.OnClickListener
{
    final CorrectLocationActivity activity;

    CorrectLocationMarkerListener(CorrectLocationActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        if (v == activity.actionButton)
        {
            activity.submitLocation();
        }
    }
}
