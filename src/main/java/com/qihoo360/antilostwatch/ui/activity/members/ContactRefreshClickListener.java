/*
 * Forwards a tap to the contact fragment's showHelpDialog, without using the clicked view.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import android.view.View;

class ContactRefreshClickListener implements View.OnClickListener {
    final WatchContactFragment fragment;

    ContactRefreshClickListener(WatchContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showHelpDialog();
    }
}
