/*
 * Item click handler for the photo grid on the issue screen. An empty slot opens the image source
 * chooser, while a filled slot opens the full-screen viewer on the image's local cache path.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;
import com.qihoo360.antilostwatch.manager.BitmapUtils;

class IssuePhotoClickListener implements AdapterView.OnItemClickListener {

    final KidSearchIssueActivity activity;

    IssuePhotoClickListener(KidSearchIssueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the activity's imageUrls list rather than the adapter, so position must index that
        // list directly. An empty entry marks the add-photo slot, matching the placeholder
        // KidPhotoEditAdapter draws for it.
        String imageUrl = (String) activity.imageUrls.get(position);
        if (TextUtils.isEmpty(imageUrl)) {
            activity.showImageChooser();
        } else {
            // 显示大图
            imageUrl = BitmapUtils.getBitmapCachePath(activity.getApplicationContext(), imageUrl);
            Intent intent = new Intent(activity.context, DisPlayImageActivity.class);
            intent.putExtra("intent_image_path", imageUrl);
            activity.startActivity(intent);
            ActivityTransitionUtil.overrideTransition(activity.context, R.anim.push_left_acc, 0);
        }
    }
}
