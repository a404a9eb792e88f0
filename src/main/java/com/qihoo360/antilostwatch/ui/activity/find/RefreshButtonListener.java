/*
 * Reloads the owning activity's web fragment when the title bar's refresh button is tapped.
 */
package com.qihoo360.antilostwatch.ui.activity.find;

import android.view.View;

class RefreshButtonListener implements View.OnClickListener {
    final FindWebActivity activity;

    RefreshButtonListener(FindWebActivity activity) {
        this.activity = activity;
    }

    // 刷新网页内容
    @Override
    public void onClick(View view) {
        // Exceptions from the reload are printed and swallowed.
        try {
            activity.webViewFragment.reloadPage();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
