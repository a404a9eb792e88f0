/*
 * Starts a head-icon fetch through the shared ImageLoader for the owning task's context.
 */
package com.qihoo360.antilostwatch.receiver;

import com.qihoo360.antilostwatch.ui.activity.history.events.ImageCacheManager;

/**
 * Loads the watch head icon via the ImageLoader.
 */
class HeadIconLoadTask implements Runnable {
    final AddWatchTask owner;
    final String headIconUrl;

    HeadIconLoadTask(AddWatchTask owner, String headIconUrl) {
        this.owner = owner;
        this.headIconUrl = headIconUrl;
    }

    @Override
    public void run() {
        // The result is dropped, so this call only triggers the loader's fetch.
        ImageCacheManager.getImageLoader(owner.context).get(headIconUrl, new EmptyImageListener());
    }
}
