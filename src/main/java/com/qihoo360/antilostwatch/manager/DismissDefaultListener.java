/*
 * Click handler that only dismisses its CustomDialog. ErrorHelper uses it for the single OK button
 * on dialogs other than codes 8 and 101.
 */
package com.qihoo360.antilostwatch.manager;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

/* package */final class DismissDefaultListener implements View.OnClickListener {
    final CustomDialog dialog;
    
    DismissDefaultListener(CustomDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
