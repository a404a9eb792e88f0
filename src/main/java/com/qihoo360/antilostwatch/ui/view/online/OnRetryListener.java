/*
 * Callback that RetryClickListener fires when the retry image is tapped.
 */
package com.qihoo360.antilostwatch.ui.view.online;

public abstract interface OnRetryListener {
    public abstract void onRetry();
}
