/*
 * Click handler that closes the CustomDialog passed at construction; the dialog is fixed then
 * rather than looked up on the activity at click time.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class AboutUsDismissClickListener implements View.OnClickListener {
    final AboutUsActivity activity;
    final CustomDialog dialog;

    AboutUsDismissClickListener(AboutUsActivity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
