package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

/**
 * On click, it opens the settings activity's share dialog, whatever the view is named.
 */
class SystemSettingRefreshListener implements View.OnClickListener {
        
        final SystemSettingActivity activity;
        
        SystemSettingRefreshListener (SystemSettingActivity activity) {
            this.activity = activity;
        }
        
        @Override
        public void onClick(View v) {
            activity.showShareDialog();
        }
        
    }
