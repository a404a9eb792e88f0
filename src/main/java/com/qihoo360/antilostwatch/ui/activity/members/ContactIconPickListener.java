/*
 * Starts WatchContactIconActivity with the fragment's currentIcon as the "icon" extra. The
 * activity is started from the fragment under request code 1002, so the chosen icon returns to the
 * fragment's activity-result handling. The push-left enter animation is then applied.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;

class ContactIconPickListener implements View.OnClickListener {
    final WatchContactInfoFragment fragment;

    ContactIconPickListener(WatchContactInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.context, WatchContactIconActivity.class);
        intent.putExtra("icon", fragment.currentIcon);
        fragment.startActivityForResult(intent, 1002);
        ActivityTransitionUtil.overrideTransition((Context) fragment.context, R.anim.push_left_acc, 0);
    }
}
