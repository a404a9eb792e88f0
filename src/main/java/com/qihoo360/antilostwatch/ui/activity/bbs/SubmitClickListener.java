/*
 * Click handler that only calls markEditPrompted on the reply screen; no request is sent here.
 */
package com.qihoo360.antilostwatch.ui.activity.bbs;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
    final BbsReplyActivity activity;

    SubmitClickListener(BbsReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.markEditPrompted();
    }
}
