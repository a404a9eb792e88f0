/*
 * Update-check callback that moves the result onto the fragment's handler by posting a
 * WatchStateUpdateTask carrying the flag.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.manager.UpdateCheckCallback;

class WatchStateCallback implements UpdateCheckCallback {

    final WatchInfoFragment fragment;

    WatchStateCallback(final WatchInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(boolean subPackageExists) {
        fragment.handler.post(new WatchStateUpdateTask(this, subPackageExists));
    }


}
