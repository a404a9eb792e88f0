/*
 * Forwards a tap to the contact info fragment's showAddHelp, without looking at the clicked view.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import android.view.View;

class ContactInfoFragmentClickListener implements View.OnClickListener {
    final WatchContactInfoFragment fragment;

    ContactInfoFragmentClickListener(WatchContactInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showAddHelp();
    }
}
