/*
 * Web action handler that opens BbsReplyActivity from the page's parameters. A non-empty topic_id
 * is required, while reply_id and reply_name are optional. It returns true only when it started
 * the activity, so a missing or empty topic_id leaves the action unhandled and false is returned.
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
public class BbsReplyUrlHandler implements WebActionHandler {
    @Override
    public boolean handle(WebViewFragment viewFragment, JsParams jsParams) {
        boolean b = false;
        String topicId = jsParams.getString("topic_id");
        String replyId = jsParams.getString("reply_id");
        String replyName = jsParams.getString("reply_name");
        if (!TextUtils.isEmpty(topicId)) {
            // Missing values become empty strings rather than null extras; for example, a call
            // with only topic_id still gives the reply screen two empty strings.
            if (replyId == null) {
                replyId = "";
            }

            if (replyName == null) {
                replyName = "";
            }

            Context context = viewFragment.getActivity();
            Intent intent = new Intent(context, BbsReplyActivity.class);
            intent.putExtra("topic_id", topicId);
            intent.putExtra("reply_id", replyId);
            intent.putExtra("reply_name", replyName);
            context.startActivity(intent);
            // Replaces the default transition with push_left_acc and no exit animation.
            ActivityTransitionUtil.overrideTransition(context, R.anim.push_left_acc, 0);
            b = true;
        }

        return b;
    }
}
