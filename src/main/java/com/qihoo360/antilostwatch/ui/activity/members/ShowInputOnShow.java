/*
 * Show listener that opens the soft keyboard for the edit field once the dialog is on screen,
 * using the contact fragment's input method manager.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import android.content.DialogInterface;

import com.qihoo360.antilostwatch.ui.view.EditTextView;

// 对话框显示时弹出输入法
class ShowInputOnShow implements DialogInterface.OnShowListener {
    final WatchContactFragment fragment;
    final EditTextView editTextView;

    ShowInputOnShow(WatchContactFragment watchContactFragment, EditTextView editTextView) {
        this.fragment = watchContactFragment;
        this.editTextView = editTextView;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        this.fragment.inputMethodManager.showSoftInput(this.editTextView, 0);
    }
}
