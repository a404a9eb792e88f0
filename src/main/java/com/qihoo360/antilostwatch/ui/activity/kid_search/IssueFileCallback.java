/*
 * Request listener that hands an upload response, together with the uploaded file, to the target
 * issue activity at most once; the start and finish callbacks do nothing.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search;

import com.qihoo360.antilostwatch.http.RequestListener;

import java.io.File;

class IssueFileCallback implements RequestListener {

    private KidSearchIssueActivity target;
    private File file;
    final KidSearchIssueActivity activity;

    public IssueFileCallback(KidSearchIssueActivity activity, KidSearchIssueActivity target, File file) {
        this.activity = activity;
        this.target = target;
        this.file = file;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResult(int status, String result) {
        // The status code is not checked here; handleUploadResult gets only the body text.
        // Clearing target after the first result makes any later call do nothing and drops the
        // held activity and file.
        if (target != null) {
            target.handleUploadResult(result, file);
            target = null;
            file = null;
        }
    }

    @Override
    public void onFinish() {

    }
}
