/*
 * Checks the name dialog's OK tap before saving the name to the fragment.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;
import com.qihoo360.antilostwatch.ui.view.EditTextView;

class NameConfirmListener implements View.OnClickListener {
    final ContactNameEditListener owner;
    final EditTextView editText;
    final CustomDialog dialog;

    NameConfirmListener(ContactNameEditListener owner, EditTextView editText, CustomDialog dialog) {
        this.owner = owner;
        this.editText = editText;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Rules on the trimmed text: an empty name is rejected, and a name that differs from the
        // current contactName must be at most 4 characters. So "abcde" is rejected, while an
        // unchanged longer name passes. On rejection a toast appears and the dialog stays open;
        // otherwise the dialog closes and setName stores the name.
        String name = editText.getText().toString().trim();
        if (name.length() == 0) {
            ToastUtil.showToastById(owner.fragment.context, R.string.watch_contact_name_is_null);
        } else if (!name.equals(owner.fragment.contactName) && name.length() > 4) {
            ToastUtil.showToastById(owner.fragment.context, R.string.watch_contact_name_too_long);
        } else {
            dialog.dismiss();
            owner.fragment.setName(name);
        }
    }
}
