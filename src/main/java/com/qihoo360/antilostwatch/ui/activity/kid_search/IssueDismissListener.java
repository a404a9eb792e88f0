/*
 * When a dialog is dismissed, marks the issue activity's result as OK, finishes it, and then
 * notifies every KidSearchObservable observer so that open lists can schedule a reload.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search;

import android.app.Activity;
import android.content.DialogInterface;

class IssueDismissListener implements DialogInterface.OnDismissListener {
    final KidSearchIssueActivity activity;

    IssueDismissListener(KidSearchIssueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
        KidSearchObservable.getInstance().notifyObservers();
    }
}
