/*
 * Click handler that closes the given dialog and takes no other action. The contact fragment
 * reference is held but not used in onClick.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

// 取消响应
class CloseOnlyClick implements View.OnClickListener {
    final WatchContactFragment fragment;
    final CustomDialog dialog;

    CloseOnlyClick(WatchContactFragment wfragment, CustomDialog customDialog) {
        this.fragment = wfragment;
        this.dialog = customDialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
