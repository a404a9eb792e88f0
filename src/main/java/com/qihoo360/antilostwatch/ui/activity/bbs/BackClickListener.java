/*
 * Click handler that forwards every click, whatever view fired it, to the reply screen's
 * back-press handling.
 */
package com.qihoo360.antilostwatch.ui.activity.bbs;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final BbsReplyActivity activity;

    BackClickListener(BbsReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
