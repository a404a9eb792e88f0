/*
 * Click handler for a CustomDialog button: it dismisses the dialog, then posts a CallNumberTask on
 * a new Handler tied to the clicking thread's looper, to run one second later.
 */
package com.qihoo360.antilostwatch.manager;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

/* package */final class CallDialogListener implements View.OnClickListener {
    final CustomDialog dialog;
    final Context context;

    /* package */CallDialogListener(CustomDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        new Handler().postDelayed(new CallNumberTask(this), 1000L);
    }
}
