/*
 * Checks a renamed contact from the edit dialog. Only when the trimmed name actually changed is it
 * saved through addContact, together with the member's stored phone_number, qid and invite_state.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.activity.members.model.MemberInfo;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;
import com.qihoo360.antilostwatch.ui.view.EditTextView;

// 确认对话框点击并保存联系人改名的响应
class SaveContactNameClick implements View.OnClickListener {
    final WatchContactFragment fragment;
    final EditTextView editTextView;
    final String originalName;
    final CustomDialog dialog;
    final MemberInfo member;

    SaveContactNameClick(WatchContactFragment wfragment, EditTextView editTextView, String originalName, CustomDialog customDialog, MemberInfo w) {
        this.fragment = wfragment;
        this.editTextView = editTextView;
        this.originalName = originalName;
        this.dialog = customDialog;
        this.member = w;
    }

    @Override
    public void onClick(View v) {
        String newName = this.editTextView.getText().toString().trim();
        // An entry of only spaces trims to length 0 and is rejected here, and the dialog stays
        // open.
        if (newName.length() == 0) {
            ToastUtil.showToastById(this.fragment.context, R.string.watch_contact_name_is_null);
        } else if (!newName.equals(this.originalName) && newName.length() > 4) {
            ToastUtil.showToastById(this.fragment.context, R.string.watch_contact_name_too_long);
        } else {
            this.dialog.dismiss();
            // An unchanged name just closes the dialog and sends no request.
            if (!newName.equals(this.originalName)) {
                // Missing fields fall back to "" for phone and qid, and to 1 for invite_state.
                this.fragment.addContact(newName, member.getString("phone_number", ""),
                        member.getString("qid", ""),
                        member.getInt("invite_state", 1));
            }
        }
    }
}
