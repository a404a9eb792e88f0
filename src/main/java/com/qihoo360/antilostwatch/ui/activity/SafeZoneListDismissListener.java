/*
 * Cancel-button listener that only dismisses its dialog. The fragment reference is stored but not
 * used on click, so nothing is deleted.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class SafeZoneListDismissListener implements View.OnClickListener {

    final SafeZoneListFragment fragment;
    final CustomDialog dialog;

    SafeZoneListDismissListener(SafeZoneListFragment safeZoneListFragment, CustomDialog customDialog)
    {
    	this.fragment = safeZoneListFragment;
        this.dialog = customDialog;
    }

    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
    }
}
