/*
 * Request listener that hands the reply body of the location-correction request to
 * handleCorrectResponse, whatever the status code. Its onStart and onFinish do nothing.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.http.RequestListener;

class CorrectLocationErrorCallback implements RequestListener
{
    final CorrectLocationActivity activity;

    CorrectLocationErrorCallback(CorrectLocationActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onStart()
    {

    }

    @Override
    public void onResult(int status, String result)
    {
        activity.handleCorrectResponse(result);
    }

    @Override
    public void onFinish()
    {

    }
}
