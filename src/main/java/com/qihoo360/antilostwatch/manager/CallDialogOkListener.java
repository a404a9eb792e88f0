/*
 * Dismisses its CustomDialog on click, then posts a CallNumberOkTask on a new Handler tied to the
 * clicking thread's looper, to run one second later.
 */
package com.qihoo360.antilostwatch.manager;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

final class CallDialogOkListener implements View.OnClickListener {
    final CustomDialog dialog;
    final Context context;
    
    CallDialogOkListener(CustomDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        new Handler().postDelayed(new CallNumberOkTask(this), 1000L);
    }
}
