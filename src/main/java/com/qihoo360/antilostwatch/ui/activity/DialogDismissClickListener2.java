/*
 * Click handler that dismisses its dialog and nothing else, leaving the relationship screen in
 * place, the same as DialogCloseClickListener2.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class DialogDismissClickListener2 implements View.OnClickListener {

    final UserRelationshipActivity activity;
    final CustomDialog dialog;

    DialogDismissClickListener2(UserRelationshipActivity activity, final CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        dialog.dismiss();
    }

}
