/*
 * Click listener for the retry image that forwards the tap to the loading view's OnRetryListener,
 * and does nothing when none is set.
 */
package com.qihoo360.antilostwatch.ui.view.online;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final OnlineLoadingView owner;

    RetryClickListener(OnlineLoadingView view) {
        owner = view;
    }

    @Override
    public void onClick(View view) {
        if (owner.clickListener != null) {
            owner.clickListener.onRetry();
        }
    }
}
