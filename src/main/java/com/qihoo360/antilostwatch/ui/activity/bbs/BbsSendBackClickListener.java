/*
 * Click handler that forwards a back-button click to BbsSendActivity.onBackPressed, the same path
 * the system back key takes.
 */
package com.qihoo360.antilostwatch.ui.activity.bbs;

import android.view.View;

class BbsSendBackClickListener implements View.OnClickListener {
    final BbsSendActivity activity;

    BbsSendBackClickListener(BbsSendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
