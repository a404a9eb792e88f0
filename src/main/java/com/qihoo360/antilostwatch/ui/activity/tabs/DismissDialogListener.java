/*
 * Click listener that dismisses the CustomDialog passed to its constructor.
 */
package com.qihoo360.antilostwatch.ui.activity.tabs;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

/**
 * 关闭弹出的 dialog
 */
class DismissDialogListener implements View.OnClickListener {

    final TabSettingFragment fragment;
    final CustomDialog dialog;

    DismissDialogListener(TabSettingFragment s, CustomDialog dlg) {
        this.fragment = s;
        dialog = dlg;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
