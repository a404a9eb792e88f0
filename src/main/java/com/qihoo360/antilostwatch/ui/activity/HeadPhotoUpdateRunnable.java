/*
 * Applies an uploaded head photo on the thread that runs it; HeadPhotoUploadCallback posts it to
 * the head icon view. It decodes the renamed local file, caches the bitmap under the server url,
 * shows it and records the url on the user. It then writes the user to the database and calls
 * notifyUserChanged. An exception at any step is printed, and the steps after it are skipped.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.toolbox.ImageLoader;
import com.qihoo360.antilostwatch.ui.activity.history.events.ImageCacheManager;
import com.qihoo360.antilostwatch.manager.CommonUtils;

class HeadPhotoUpdateRunnable implements Runnable {
    final HeadPhotoUploadCallback owner;
    final String loadedFile;
    final String url;

    HeadPhotoUpdateRunnable(HeadPhotoUploadCallback headPhotoUploadCallback, String loadedFile, String url) {
        this.owner = headPhotoUploadCallback;
        this.loadedFile = loadedFile;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The bitmap is decoded with ImageLoader's preferred bitmap config.
            opts.inPreferredConfig = ImageLoader.getConfig();
            Bitmap bitmap = BitmapFactory.decodeFile(this.loadedFile, opts);
            // The cache key is built from the url with width and height 0, and the bitmap is
            // stored before the view shows it.
            ImageCacheManager.getInstance(this.owner.fragment.activity).putBitmap(ImageCacheManager.getCacheKey(this.url, 0, 0), bitmap);
            this.owner.fragment.headIconView.setImageBitmap(bitmap);
            this.owner.fragment.tempText = this.url;
            this.owner.fragment.user.setHeadIcon(this.url);
            CommonUtils.updateUser(this.owner.fragment.activity.getDatabaseHelper(), this.owner.fragment.user, null);
            this.owner.fragment.notifyUserChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
