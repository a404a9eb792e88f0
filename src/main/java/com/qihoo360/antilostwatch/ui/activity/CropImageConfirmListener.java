/*
 * Confirm button of the crop screen, which only calls the activity's registerReceiver and reads
 * nothing from the clicked view.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class CropImageConfirmListener implements View.OnClickListener
{
    final CropImageActivity activity;

    CropImageConfirmListener(CropImageActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.registerReceiver();
    }
}
