/*
 * Takes the trimmed text from the dialog's field, closes the dialog and asks the contact fragment
 * to add a contact. That text is the second argument, null is passed first and third, and 0 last.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;
import com.qihoo360.antilostwatch.ui.view.EditTextView;

// 确定按钮的操作：关闭对话框并添加联系人
class ConfirmNameClick implements View.OnClickListener {
  final WatchContactFragment fragment;
  final EditTextView editTextView;
  final CustomDialog dialog;

  ConfirmNameClick(WatchContactFragment watchContactFragment, EditTextView editTextView, CustomDialog customDialog) {
      this.fragment = watchContactFragment;
      this.editTextView = editTextView;
      this.dialog = customDialog;
  }

  @Override
  public void onClick(View v) {
      String name = this.editTextView.getText().toString().trim();
      // The dialog closes before the add call, so the user sees it go even if adding later fails.
      this.dialog.dismiss();
      this.fragment.addContact(null, name, null, 0);
  }
}
