/*
 * Request listener for one image upload. onResult passes the response and the temporary JPEG file
 * to activeActivity.handleUploadResponse. Both references are then cleared, so a repeated result
 * is ignored and the listener no longer holds the activity or the file.
 */
package com.qihoo360.antilostwatch.ui.activity.bbs;

import java.io.File;

import com.qihoo360.antilostwatch.http.RequestListener;

public class UploadFileCallback implements RequestListener {
    final UploadImageActivity activity;

    public UploadFileCallback(UploadImageActivity activity, UploadImageActivity activeActivity, File tempFile) {
        this.activity = activity;
        this.activeActivity = activeActivity;
        this.tempFile = tempFile;
    }


    private UploadImageActivity activeActivity;

    private File tempFile;

    @Override
    public void onStart() {

    }

    @Override
    public void onResult(int errorCode, String data) {
        if (activeActivity != null) {
            activeActivity.handleUploadResponse(data, tempFile);
            activeActivity = null;
            tempFile = null;
        }
    }

    @Override
    public void onFinish() {

    }
}
