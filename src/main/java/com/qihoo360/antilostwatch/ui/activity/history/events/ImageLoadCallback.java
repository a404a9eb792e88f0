/*
 * A Volley image listener that asks an IMFragment to refresh its adapter when an image loads or
 * fails to load. cancel detaches it from the fragment.
 */
package com.qihoo360.antilostwatch.ui.activity.history.events;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

class ImageLoadCallback implements CancelableImageListener
{
    private IMFragment fragment = null;

    public ImageLoadCallback(IMFragment iMFragment)
    {
        this.fragment = iMFragment;
    }

    @Override
    public void cancel()
    {
        this.fragment = null;
    }

    public void onErrorResponse(VolleyError volleyError)
    {
        // Once the fragment's activity is null or finishing, the listener detaches itself, so any
        // later response does nothing.
        if (this.fragment != null)
        {
            if (this.fragment.getActivity() != null && !this.fragment.getActivity().isFinishing())
            {
                this.fragment.notifyAdapterChanged();
                return;
            }
            cancel();
        }
    }

    public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate)
    {
        if (this.fragment != null)
        {
            if (this.fragment.getActivity() != null && !this.fragment.getActivity().isFinishing())
            {
                this.fragment.notifyAdapterChanged();
                return;
            }
            cancel();
        }
    }
}
