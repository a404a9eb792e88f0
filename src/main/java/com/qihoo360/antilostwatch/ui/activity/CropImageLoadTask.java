/*
 * Async task whose background step calls isAppOnTop and yields null. Its main-thread step shows
 * the activity's sourceBitmap in the crop view when that bitmap exists and is not recycled.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.qihoo360.antilostwatch.ui.widget.CropImageViews;

class CropImageLoadTask extends AsyncTask<String, Void, Bitmap>
{
    final CropImageActivity activity;

    CropImageLoadTask(CropImageActivity activity)
    {
        this.activity = activity;
    }

    protected Bitmap decodeImage(String... params)
    {
        activity.isAppOnTop();
        return null;
    }

    @Override
    protected Bitmap doInBackground(String... params)
    {
        return decodeImage(params);
    }

    @Override
    protected void onPostExecute(Bitmap result)
    {
        showBitmap(result);
    }

    protected void showBitmap(Bitmap result)
    {
        super.onPostExecute(result);
        // The result argument is not used for display. The view takes its width, height and bitmap
        // from sourceBitmap, and isLoading is cleared only on this path.
        if (activity.sourceBitmap != null && !activity.sourceBitmap.isRecycled())
        {
            activity.cropView.setImageWidth(activity.sourceBitmap.getWidth());
            activity.cropView.setImageHeight(activity.sourceBitmap.getHeight());
            activity.cropView.setImageBitmap(activity.sourceBitmap);
            CropImageViews.isLoading = false;
        }
    }
}
