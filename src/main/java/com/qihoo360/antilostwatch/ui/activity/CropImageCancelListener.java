/*
 * Cancel button of the crop screen. It returns RESULT_CANCELED to the caller and closes the
 * screen, so no cropped image is delivered.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.app.Activity;
import android.view.View;

class CropImageCancelListener implements View.OnClickListener
{
    final CropImageActivity activity;

    CropImageCancelListener(CropImageActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
