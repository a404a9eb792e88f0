/*
 * Item click handler for the detail screen's photo grid. It turns the tapped image URL into its
 * local bitmap cache path and opens the full-screen image viewer with that path.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;
import com.qihoo360.antilostwatch.manager.BitmapUtils;

class DetailPhotoClickListener implements AdapterView.OnItemClickListener {

    final KidSearchDetailActivity activity;

    DetailPhotoClickListener(KidSearchDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter behind the grid must hold String URLs, or this cast throws; an empty or null
        // entry is ignored.
        String imageUrl = (String) parent.getItemAtPosition(position);
        if (!TextUtils.isEmpty(imageUrl)) {
            // The viewer receives the local cache file path rather than the remote URL, so it
            // shows the copy already loaded through the bitmap cache.
            imageUrl = BitmapUtils.getBitmapCachePath(activity.getApplicationContext(), imageUrl);

            Intent intent = new Intent(activity.context, DisPlayImageActivity.class);
            intent.putExtra("intent_image_path", imageUrl);

            activity.startActivity(intent);
            ActivityTransitionUtil.overrideTransition(activity.context, R.anim.push_left_acc, 0);
        }
    }
}
