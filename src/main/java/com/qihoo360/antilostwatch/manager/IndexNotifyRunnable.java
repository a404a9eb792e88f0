/*
 * Passes the index captured at construction to the owning LoginTask's listener through onResult,
 * and does nothing when the listener is null.
 */
package com.qihoo360.antilostwatch.manager;

class IndexNotifyRunnable implements Runnable {
    final LoginTask loader;
    final int index;

    IndexNotifyRunnable(LoginTask loader, int index ) {
        this.loader = loader;
        this.index = index;
    }

    @Override
    public void run() {
        if (loader.listener != null) {
            loader.listener.onResult( index );
        }
    }

}
