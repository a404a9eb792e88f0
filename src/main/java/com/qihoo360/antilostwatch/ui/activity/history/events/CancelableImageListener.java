/*
 * A Volley image listener with an extra cancel call, used by ImageCacheManager.destroy.
 */
package com.qihoo360.antilostwatch.ui.activity.history.events;

import com.android.volley.toolbox.ImageLoader;

public interface CancelableImageListener extends ImageLoader.ImageListener {
    public void cancel();
}
