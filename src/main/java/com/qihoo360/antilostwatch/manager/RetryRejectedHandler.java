package com.qihoo360.antilostwatch.manager;

import com.qihoo360.antilostwatch.WatchApplication;

/**
 * Path helper for images that were uploaded from a local file.
 */
public class RetryRejectedHandler {

    /**
     * The file the image cache keeps for the given image url, so an uploaded local file moved there
     * is found without downloading it again.
     */
    public static String getImagePath(String url) {
        // Takes the application context itself, so callers need no Context of their own.
        return BitmapUtils.getBitmapCachePath(WatchApplication.appContext, url);
    }
}
