/*
 * Volley request filter that matches every request it is given, so passing it to cancelAll cancels
 * every request the queue holds.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

class CancelAllFilter implements RequestQueue.RequestFilter {
    final KidSearchMYFragment fragment;

    CancelAllFilter(KidSearchMYFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean apply(Request<?> request) {
        // Returning true for each request means nothing is kept back from cancellation.
        return true;
    }
}
