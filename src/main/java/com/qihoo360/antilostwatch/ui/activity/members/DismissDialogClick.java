package com.qihoo360.antilostwatch.ui.activity.members;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

// 取消并关闭对话框
class DismissDialogClick implements View.OnClickListener {
  final WatchContactFragment fragment;
  final CustomDialog dialog;

  DismissDialogClick(WatchContactFragment watchContactFragment, CustomDialog customDialog) {
      this.fragment = watchContactFragment;
      this.dialog = customDialog;
  }

  /**
   * Closes the dialog; no input is read or saved.
   */
  @Override
  public void onClick(View v) {
      this.dialog.dismiss();
  }
}
