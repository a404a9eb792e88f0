/*
 * Click handler that dismisses the dialog it was built with; the fragment it also receives is not
 * touched by the click.
 */
package com.qihoo360.antilostwatch.ui.activity.history.events;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class DismissClickListener implements View.OnClickListener {
    final IMFragment fragment;
    final CustomDialog dialog;

    DismissClickListener(IMFragment fragment, CustomDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissing only closes the dialog; nothing is reported back to the fragment.
        this.dialog.dismiss();
    }
}
