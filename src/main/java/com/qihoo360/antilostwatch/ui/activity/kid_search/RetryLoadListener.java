package com.qihoo360.antilostwatch.ui.activity.kid_search;

import com.qihoo360.antilostwatch.ui.view.online.OnRetryListener;

/**
 * Retrying repeats the first-load request of 20 items.
 */
class RetryLoadListener implements OnRetryListener {
    final KidSearchMYFragment fragment;

    RetryLoadListener(KidSearchMYFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRetry() {
        fragment.requestPage(1, 20);
    }
}
