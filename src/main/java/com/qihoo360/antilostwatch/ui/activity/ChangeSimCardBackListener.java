/*
 * Click handler that routes the title back button through onBackPressed, so the activity's
 * back-key handling applies here too.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class ChangeSimCardBackListener implements View.OnClickListener
{
    final ChangeSimCardActivity activity;

    ChangeSimCardBackListener(ChangeSimCardActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.onBackPressed();
    }
}
