package com.qihoo360.antilostwatch.ui.activity.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.antilostwatch.manager.BitmapUtils;
import com.qihoo360.antilostwatch.manager.EnvUtil;
import com.qihoo360.antilostwatch.manager.LoadingDialog;

import java.io.File;

/**
 * shareContent is read from the intent in onCreate and may be null if the extra is absent.
 */
abstract public class BaseSharePreviewActivity extends Activity {

    protected Activity activity = this;
    private LoadingDialog shareHelper = null;
    protected ShareContent shareContent = null;

    /**
     * Delete failures are swallowed. This name differs from the new dot-prefixed path, so only the
     * older file is removed.
     */
    private void deleteOldScreenshot() {
        try {
            File screenshot = new File(EnvUtil.getStoragePath("/screen_shot_to_share.jpg"));
            if (screenshot.exists()) {
                screenshot.delete();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Returns an empty string when shareContent is null, as getImagePath also checks.
     */
    protected String getShareText() {
        if (shareContent == null) {
            return "";
        }
        return shareContent.getTitle();
    }

    /**
     * The share body text (the content set by the sharer); needs shareContent to be non-null.
     */
    protected String getDescription() {
        return shareContent.getContent();
    }

    protected String getImagePath() {

        String path = "";
        // An explicit image path wins. Otherwise the shared screenshot path is returned, whether
        // or not that file exists.
        if (shareContent != null && !TextUtils.isEmpty(shareContent.getImagePath())) {
            path = shareContent.getImagePath();
        }
        else {
            deleteOldScreenshot();
            path = EnvUtil.getStoragePath("/.screen_shot_to_share_new.jpg");
        }

        return path;

    }

    protected Bitmap getPreviewBitmap() {
        return BitmapUtils.loadScaledBitmap(0.25F, getImagePath());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareContent = (ShareContent) getIntent().getSerializableExtra("intent_share_contents_key");
    }

}
