/*
 * Opens WatchContactGroupActivity for a result, passing the current group as the "group" extra,
 * and then applies a slide-in transition.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;

// 打开联系人分组选择界面
class OpenGroupClick implements View.OnClickListener {
  final WatchContactInfoFragment fragment;

  OpenGroupClick(WatchContactInfoFragment watchContactInfoFragment) {
      this.fragment = watchContactInfoFragment;
  }

  @Override
  public void onClick(View v) {
      Intent intent = new Intent(this.fragment.context, WatchContactGroupActivity.class);
      intent.putExtra("group", this.fragment.currentGroup);
      // The chosen group returns to the fragment's onActivityResult under request code 1003.
      this.fragment.startActivityForResult(intent, 1003);
      ActivityTransitionUtil.overrideTransition((Context) this.fragment.context, R.anim.push_left_acc, 0);
  }
}
