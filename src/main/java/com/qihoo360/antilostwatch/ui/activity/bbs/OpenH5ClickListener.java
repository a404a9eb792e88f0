/*
 * Opens the web address stored as a clicked view's tag in the in-app web screen, wrapped in a
 * FindImgUrlItem extra, with the push_left_acc enter animation.
 */
package com.qihoo360.antilostwatch.ui.activity.bbs;

import android.content.Intent;
import android.view.View;

import com.qihoo360.antilostwatch.dao.model.FindImgUrlItem;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;
import com.qihoo360.antilostwatch.ui.activity.find.MyH5WebActivity;

class OpenH5ClickListener implements View.OnClickListener {
    final BbsMyInfoActivity activity;

    OpenH5ClickListener(BbsMyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The tag must be a String or null; any other type throws ClassCastException.
        String clickUrl = (String) v.getTag();
        // Views with no tag are ignored.
        if (clickUrl != null) {
            FindImgUrlItem viewItem = new FindImgUrlItem();
            viewItem.setTargetUrl(clickUrl);

            Intent intent = new Intent(activity.hostActivity, MyH5WebActivity.class);
            intent.putExtra("intent_img_url_item_key", viewItem);
            activity.hostActivity.startActivity(intent);
            // Applied right after startActivity, with 0 passed as the second animation.
            ActivityTransitionUtil.overrideTransition(activity.hostActivity, R.anim.push_left_acc, 0);
        }
    }
}
