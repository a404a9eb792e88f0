/*
 * Item click handler for BbsSendActivity's picked-images list. An empty entry, the add slot, opens
 * the gallery-or-camera choice dialog. Any other entry is a remote URL, whose local cache path is
 * handed to DisPlayImageActivity for a full view.
 */
package com.qihoo360.antilostwatch.ui.activity.bbs;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;
import com.qihoo360.antilostwatch.manager.BitmapUtils;
import com.qihoo360.antilostwatch.ui.activity.kid_search.DisPlayImageActivity;

class BbsSendItemClickListener implements AdapterView.OnItemClickListener {
    final BbsSendActivity activity;

    BbsSendItemClickListener(BbsSendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        String imageUrl = (String) activity.selectedImages.get(position);
        if (TextUtils.isEmpty(imageUrl)) {
            activity.showChoiceDialog();
        } else {
            // The preview gets the cache path computed from the URL, the same helper that
            // handleUploadResponse uses to name the uploaded file, not the URL itself.
            String cachePath = BitmapUtils.getBitmapCachePath(activity.getApplicationContext(), imageUrl);
            Intent intent = new Intent(activity.activity, DisPlayImageActivity.class);
            intent.putExtra("intent_image_path", cachePath);
            activity.startActivity(intent);
            ActivityTransitionUtil.overrideTransition(activity.activity, R.anim.push_left_acc, 0);
        }
    }
}
