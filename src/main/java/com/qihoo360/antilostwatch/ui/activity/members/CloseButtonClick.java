/*
 * Close-button click that dismisses the given dialog and nothing more. The contact fragment it
 * holds plays no part in the click.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

// 关闭按钮的点击响应
class CloseButtonClick implements View.OnClickListener {
    final WatchContactFragment fragment;
    final CustomDialog dialog;

    CloseButtonClick(WatchContactFragment wfragment, CustomDialog customDialog) {
        this.fragment = wfragment;
        this.dialog = customDialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
