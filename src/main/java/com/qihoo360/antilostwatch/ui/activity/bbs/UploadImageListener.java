/*
 * Default image-load listener for UploadImageActivity. When an image arrives it redraws the host's
 * list, and on both success and error it closes the progress dialog. The redraw happens only while
 * activeActivity is set and not finishing. A finishing activity or a call to release clears that
 * reference, after which callbacks only dismiss the progress dialog.
 */
package com.qihoo360.antilostwatch.ui.activity.bbs;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

public class UploadImageListener implements ImageLoader.ImageListener {

    @Override
    public void onErrorResponse(VolleyError error) {
        if (activeActivity != null && activeActivity.isFinishing()) {
            activeActivity = null;
        }

        hostActivity.dismissProgress();
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        if (activeActivity != null) {
            if (!activeActivity.isFinishing()) {
                hostActivity.refreshImageList();
            } else {
                activeActivity = null;
            }
        }

        hostActivity.dismissProgress();
    }

    /**
     * 宿主Activity
     */
    final UploadImageActivity hostActivity;

    /**
     * 当前活动的Activity,释放或结束后置空
     */
    private UploadImageActivity activeActivity = null;

    public UploadImageListener(UploadImageActivity hostActivity, UploadImageActivity activeActivity) {
        this.hostActivity = hostActivity;
        this.activeActivity = activeActivity;
    }

    /**
     * 释放引用
     */
    public void release() {
        activeActivity = null;
    }
}
