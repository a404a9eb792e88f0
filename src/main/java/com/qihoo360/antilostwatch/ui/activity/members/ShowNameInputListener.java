/*
 * Once the name dialog appears, this listener asks the contact fragment's input method manager to
 * show the soft keyboard for the edit field, passing flags 0.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import android.content.DialogInterface;

import com.qihoo360.antilostwatch.ui.view.EditTextView;

// 对话框显示时弹出输入法
class ShowNameInputListener implements DialogInterface.OnShowListener {
    final WatchContactFragment fragment;
    final EditTextView editTextView;

    ShowNameInputListener(WatchContactFragment watchContactFragment, EditTextView editTextView) {
        this.fragment = watchContactFragment;
        this.editTextView = editTextView;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        this.fragment.inputMethodManager.showSoftInput(this.editTextView, 0);
    }
}
