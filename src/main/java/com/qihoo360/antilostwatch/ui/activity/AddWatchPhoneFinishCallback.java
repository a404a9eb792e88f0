/*
 * Reacts to bind events for the add-watch-phone fragment. Confirming the dialog finishes the host
 * activity, and a failure stops the fragment's check thread.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.manager.BindListener;

class AddWatchPhoneFinishCallback implements BindListener {
    final AddWatchPhoneFragment fragment;

    AddWatchPhoneFinishCallback(AddWatchPhoneFragment addWatchPhoneFragment) {
        this.fragment = addWatchPhoneFragment;
    }

    @Override
    public void onDialogShown() {
    }

    @Override
    public void onDialogConfirm() {
        this.fragment.getActivity().finish();
    }

    @Override
    public void onFailed() {
        // The thread is interrupted only while alive, then cleared, so a later failure does
        // nothing.
        if (this.fragment.checkThread != null && this.fragment.checkThread.isAlive()) {
            this.fragment.checkThread.interrupt();
            this.fragment.checkThread = null;
        }
    }
}
