/*
 * Volley callback that sends one avatar load result to its row, then drops the row reference, so
 * at most one bitmap reaches the row.
 */
package com.qihoo360.antilostwatch.ui.activity.ble;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;

class AvatarLoadListener implements ImageListener {
    private UserItemView item;

    public AvatarLoadListener(UserItemView item) {
        this.item = item;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        item.onAvatarError(error);
        item = null;
    }

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate) {
        // An immediate callback without a bitmap is followed by the real result
        if (isImmediate && response.getBitmap() == null) {
            return;
        }
        // The reference is null after a delivered bitmap or an error, so later responses do
        // nothing.
        if (item != null) {
            item.setAvatar(response, isImmediate);
            item = null;
        }
    }

}
