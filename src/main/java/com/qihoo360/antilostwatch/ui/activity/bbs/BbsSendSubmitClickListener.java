/*
 * Click handler whose only job is to call submitPost on the held BbsSendActivity.
 */
package com.qihoo360.antilostwatch.ui.activity.bbs;

import android.view.View;

class BbsSendSubmitClickListener implements View.OnClickListener {
    final BbsSendActivity activity;

    BbsSendSubmitClickListener(BbsSendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.submitPost();
    }
}
