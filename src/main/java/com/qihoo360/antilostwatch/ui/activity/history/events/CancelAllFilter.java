/*
 * Volley request filter whose apply accepts every request, so RequestQueue.cancelAll with it
 * cancels everything queued, as ImageCacheManager.destroy does.
 */
package com.qihoo360.antilostwatch.ui.activity.history.events;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

class CancelAllFilter implements RequestQueue.RequestFilter
{
    final ImageCacheManager manager;

    CancelAllFilter(ImageCacheManager manager)
    {
        this.manager = manager;
    }

    public boolean apply(Request<?> request)
    {
        return true;
    }
}
