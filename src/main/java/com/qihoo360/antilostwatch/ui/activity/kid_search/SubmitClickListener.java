/*
 * Submit button handler for the issue screen. Without a network connection it shows error -1 and
 * does not submit; otherwise it calls the activity's submit.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search;

import android.view.View;

import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.ErrorHelper;

class SubmitClickListener implements View.OnClickListener {

    final KidSearchIssueActivity activity;

    SubmitClickListener(KidSearchIssueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!CommonUtils.isNetworkAvailable(activity.context)) {
            ErrorHelper.showError(activity.context, -1);
        } else {
            activity.submit();
        }
    }
}
