/*
 * Retry callback that reloads its AbsOnlineView, so a retry tap on the loading view leads to
 * requestData.
 */
package com.qihoo360.antilostwatch.ui.view.online;

class ReloadClickListener implements OnRetryListener {
    final AbsOnlineView owner;

    ReloadClickListener(AbsOnlineView view) {
        owner = view;
    }

    @Override
    public void onRetry() {
        owner.reload();
    }
}
