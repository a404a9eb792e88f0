/*
 * Click handler that forwards a back-button click to BbsMyInfoActivity.onBackPressed, the same
 * path the system back key takes.
 */
package com.qihoo360.antilostwatch.ui.activity.bbs;

import android.view.View;

class BbsMyInfoBackClickListener implements View.OnClickListener {
    final BbsMyInfoActivity activity;

    BbsMyInfoBackClickListener(BbsMyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
