/*
 * Web action handler that opens BbsSendActivity with the page's group_id. It returns true only
 * when group_id is non-empty; otherwise nothing starts and false leaves the action unhandled.
 */
package com.qihoo360.antilostwatch.ui.activity.bbs;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;
import com.qihoo360.antilostwatch.ui.activity.web.JsParams;
import com.qihoo360.antilostwatch.ui.activity.web.WebActionHandler;
import com.qihoo360.antilostwatch.ui.activity.web.WebViewFragment;

/**
 * URL解析
 */
public class BbsSendUrlHandler implements WebActionHandler {
    @Override
    public boolean handle(WebViewFragment viewFragment, JsParams jsParams) {
        boolean b = false;
        String groupId = jsParams.getString("group_id");
        if (!TextUtils.isEmpty(groupId)) {
            Context context = viewFragment.getActivity();
            Intent intent = new Intent(context, BbsSendActivity.class);
            intent.putExtra("group_id", groupId);
            context.startActivity(intent);
            // Replaces the default transition with push_left_acc and no exit animation.
            ActivityTransitionUtil.overrideTransition(context, R.anim.push_left_acc, 0);
            b = true;
        }

        return b;
    }
}
