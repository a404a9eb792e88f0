/*
 * On tap, finds the WatchContactInfoFragment registered under its class name as tag and starts its
 * capture scan. If no fragment is found under that tag, the tap does nothing.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import android.view.View;

class ContactInfoClickListener implements View.OnClickListener{
    final WatchContactInfoActivity activity;

    ContactInfoClickListener(WatchContactInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        WatchContactInfoFragment fragment = (WatchContactInfoFragment) activity.getSupportFragmentManager().findFragmentByTag(WatchContactInfoFragment.class.getName());
        if( null != fragment ){
            fragment.startCaptureScan();
        }
    }
}
