/*
 * Dismiss listener that hides the soft keyboard using the edit field's window token. It reaches
 * the input method manager through the phone edit listener's fragment.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import android.content.DialogInterface;

import com.qihoo360.antilostwatch.ui.view.EditTextView;

// 对话框关闭时隐藏输入法
class HideInputOnDismiss implements DialogInterface.OnDismissListener {
    final PhoneEditListener listener;
    final EditTextView editTextView;

    HideInputOnDismiss(PhoneEditListener phoneEditListener, EditTextView editTextView) {
        this.listener = phoneEditListener;
        this.editTextView = editTextView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.listener.fragment.inputMethodManager.hideSoftInputFromWindow(this.editTextView.getWindowToken(), 0);
    }
}
