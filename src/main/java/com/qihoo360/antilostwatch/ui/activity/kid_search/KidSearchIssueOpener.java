/*
 * Web action handler that, when invoked from a page, starts the issue activity from the web
 * fragment's host activity with a left-push animation and reports the action as handled.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search;

import android.app.Activity;
import android.content.Intent;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;
import com.qihoo360.antilostwatch.ui.activity.web.JsParams;
import com.qihoo360.antilostwatch.ui.activity.web.WebActionHandler;
import com.qihoo360.antilostwatch.ui.activity.web.WebViewFragment;

public class KidSearchIssueOpener implements WebActionHandler {
    @Override
    public boolean handle(WebViewFragment fragment, JsParams params) {
        Activity activity = fragment.getActivity();
        Intent intent = new Intent(activity, KidSearchIssueActivity.class);
        activity.startActivity(intent);
        // Runs right after startActivity so the transition applies to this launch; the second
        // animation argument is 0.
        ActivityTransitionUtil.overrideTransition(activity, R.anim.push_left_acc, 0);
        return true;
    }
}
