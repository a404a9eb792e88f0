/*
 * Opens a page-supplied URL in a new FindH5WebActivity when UrlRouter accepts it, and otherwise
 * returns false without acting. The URL travels in a FindImgUrlItem with its close-window flag
 * set. The new screen is entered with a left-push transition.
 */
package com.qihoo360.antilostwatch.ui.activity.web;

import android.content.Context;
import android.content.Intent;

import com.qihoo360.antilostwatch.dao.model.FindImgUrlItem;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;

public class H5LinkHandler implements WebActionHandler {

    @Override
    public boolean handle(WebViewFragment fragment, JsParams params) {
        String newUrl = params.getString("url");
        if (!UrlRouter.isTrustedUrl(newUrl)) {
            return false;
        }
        Context context = fragment.getActivity();
        FindImgUrlItem item = new FindImgUrlItem();
        item.setTargetUrl(newUrl);
        item.setCloseWindowFlag(true);

        Intent intent = new Intent(context, FindH5WebActivity.class);
        intent.putExtra("intent_img_url_item_key", item);
        context.startActivity(intent);
        ActivityTransitionUtil.overrideTransition(context, R.anim.push_left_acc, 0);
        return true;
    }
}
