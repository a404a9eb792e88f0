/*
 * Request listener that passes the reply body of a SIM change request to the pending fragment's
 * handleResponse. Its onStart and onFinish are empty.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.http.RequestListener;

class ChangeSimCardCallback implements RequestListener
{
    final ChangeSimCardFragment fragment;
    ChangeSimCardFragment pendingFragment;

    public ChangeSimCardCallback(ChangeSimCardFragment fragment, ChangeSimCardFragment pendingFragment)
    {
        this.fragment = fragment;
        this.pendingFragment = pendingFragment;
    }

    @Override
    public void onStart()
    {
    }

    @Override
    public void onResult(int status, String result)
    {
        // The status code is not checked; only the body string is handed on.
        pendingFragment.handleResponse(result);
        pendingFragment = null;
    }

    @Override
    public void onFinish()
    {
    }
}
