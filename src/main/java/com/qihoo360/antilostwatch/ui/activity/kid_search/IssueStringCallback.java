/*
 * Request listener that passes a submit response to the target issue activity's
 * handleSubmitResult, along with the value field, at most once; the start and finish callbacks are
 * empty.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search;

import com.qihoo360.antilostwatch.http.RequestListener;

class IssueStringCallback implements RequestListener {

    private KidSearchIssueActivity target;
    private String value;
    final KidSearchIssueActivity activity;

    public IssueStringCallback(KidSearchIssueActivity activity, KidSearchIssueActivity target) {
        this.activity = activity;
        this.target = target;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResult(int status, String result) {
        // The status is ignored. Nulling target after the first delivery makes repeat results
        // no-ops and releases the activity.
        if (target != null) {
            target.handleSubmitResult(result, value);
            target = null;
            value = null;
        }
    }

    @Override
    public void onFinish() {

    }
}
