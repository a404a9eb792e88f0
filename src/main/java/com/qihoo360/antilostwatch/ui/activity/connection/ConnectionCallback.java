package com.qihoo360.antilostwatch.ui.activity.connection;

/**
 * Callback for a ConnectionRequest; onComplete follows the result calls.
 */
public interface ConnectionCallback
{

    public abstract void onComplete(ConnectionResult connectionresult);

    public abstract void onFailure(int i, ConnectionResult connectionresult);

    public abstract void onFailureWithMessage(int i, String s, ConnectionResult connectionresult);

    public abstract void onProgress(int i, ConnectionResult connectionresult);

    public abstract void onSuccess(ConnectionResult connectionresult);
}
