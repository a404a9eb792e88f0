/*
 * Dismiss listener that hides the soft keyboard when its dialog closes. It passes the edit field's
 * window token to the contact fragment's input method manager.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import android.content.DialogInterface;

import com.qihoo360.antilostwatch.ui.view.EditTextView;

// 对话框关闭时隐藏输入法
class HideInputOnDismissListener implements DialogInterface.OnDismissListener {
    final WatchContactFragment fragment;
    final EditTextView editTextView;

    HideInputOnDismissListener(WatchContactFragment watchContactFragment, EditTextView editTextView) {
        this.fragment = watchContactFragment;
        this.editTextView = editTextView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.fragment.inputMethodManager.hideSoftInputFromWindow(this.editTextView.getWindowToken(), 0);
    }
}
