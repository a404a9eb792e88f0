/*
 * Click handler that simply dismisses the given dialog. The stored contact fragment is not read
 * when the button is pressed.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

// 取消点击
class CloseDialogClick implements View.OnClickListener {
  final WatchContactFragment fragment;
  final CustomDialog dialog;

  CloseDialogClick(WatchContactFragment watchContactFragment, CustomDialog customDialog) {
      this.fragment = watchContactFragment;
      this.dialog = customDialog;
  }

  @Override
  public void onClick(View v) {
      this.dialog.dismiss();
  }
}
