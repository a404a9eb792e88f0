/*
 * Grid click handler for the reply screen's image slots: an empty slot opens the choice dialog,
 * while a filled slot opens that image in a full display screen.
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

class ReplyImageItemClickListener implements AdapterView.OnItemClickListener {
    final BbsReplyActivity activity;

    ReplyImageItemClickListener(BbsReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // position indexes selectedImages directly, so the list and the adapter's items must stay
        // aligned one to one.
        String iconPath = (String) activity.selectedImages.get(position);
        // Null and empty strings both count as an empty slot.
        if (TextUtils.isEmpty(iconPath)) {
            activity.showChoiceDialog();
        } else {
            // The stored value is mapped to its cache file path before being passed to the display
            // screen.
            String imagePath = BitmapUtils.getBitmapCachePath(activity.getApplicationContext(), iconPath);
            Intent intent = new Intent(activity.hostActivity, DisPlayImageActivity.class);
            intent.putExtra("intent_image_path", imagePath);
            activity.startActivity(intent);

            ActivityTransitionUtil.overrideTransition(activity.hostActivity, R.anim.push_left_acc, 0);
        }
    }
}
