/*
 * Cancel button for the name dialog: it closes the dialog without reading the text, so the
 * fragment's nameMemo stays as it was.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class NameDialogDismissClickListener implements View.OnClickListener {
    final NameEditClickListener owner;
    final CustomDialog dialog;

    NameDialogDismissClickListener(NameEditClickListener nameEditClickListener, CustomDialog dialog) {
        this.owner = nameEditClickListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
