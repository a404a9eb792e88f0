/*
 * Handler task that refreshes the new flag for the fragment's user only when the update check
 * found the sub-package; false changes nothing.
 */
package com.qihoo360.antilostwatch.ui.activity;

class WatchStateUpdateTask implements Runnable {

    final WatchStateCallback callback;
    final boolean state;

    WatchStateUpdateTask(final WatchStateCallback callback, final boolean state) {
        this.callback = callback;
        this.state = state;
    }

    @Override
    public void run() {
        if (state) {
            callback.fragment.refreshNewFlag(callback.fragment.user);
        }
    }

}
