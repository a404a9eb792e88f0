/*
 * Click handler that only dismisses its CustomDialog. ErrorHelper uses it for the OK button beside
 * the call button on code 101 dialogs.
 */
package com.qihoo360.antilostwatch.manager;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

final class DismissOkListener implements View.OnClickListener {
    final CustomDialog dialog;
    
    DismissOkListener(CustomDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
