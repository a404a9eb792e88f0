/*
 * Save handler for the nickname dialog. It trims the entered text and shows a toast for names
 * under two characters, leaving the dialog open. Only a name that differs from the current
 * nickName dismisses the dialog and is passed to updateNickname.
 */
package com.qihoo360.antilostwatch.ui.activity.bbs;

import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;
import com.qihoo360.antilostwatch.ui.view.EditTextView;

class BbsMyInfoNameSaveClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        String name = nameInput.getText().toString().trim();

        if (name.length() < 2) {
            ToastUtil.showToastById(activity.activity, R.string.bbs_my_edit_name_too_short);
        } else {
            // An unchanged name does nothing at all, so the dialog stays open; for example,
            // resubmitting the same nickname has no effect.
            if (!name.equals(activity.nickName)) {
                dialog.dismiss();
                activity.updateNickname(name);
            }
        }
    }

    final BbsMyInfoActivity activity;

    final EditTextView nameInput;

    final CustomDialog dialog;

    BbsMyInfoNameSaveClickListener(BbsMyInfoActivity activity, EditTextView nameInput, CustomDialog dialog) {
        this.activity = activity;
        this.nameInput = nameInput;
        this.dialog = dialog;
    }
}
