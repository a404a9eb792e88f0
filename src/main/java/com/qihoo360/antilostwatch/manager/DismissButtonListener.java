/*
 * Click handler that only dismisses its CustomDialog. ErrorHelper uses it for the left Close
 * button on code 8 dialogs.
 */
package com.qihoo360.antilostwatch.manager;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

final class DismissButtonListener implements View.OnClickListener {
    final CustomDialog dialog;
    
    DismissButtonListener(CustomDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
