/*
 * Closes the dialog and launches the system contact picker for a result. If no app can handle the
 * pick intent, a toast is shown instead.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.activity.BaseUIActivity;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

// 打开系统通讯录选择联系人
class PickContactClick implements View.OnClickListener {
    final WatchContactFragment fragment;
    final CustomDialog dialog;

    PickContactClick(WatchContactFragment fragment, CustomDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The dialog is closed and password checking is switched off before leaving for the
        // picker. The delayed tasks in this package set checkPassword back to true after 3
        // seconds.
        this.dialog.dismiss();
        ((BaseUIActivity) this.fragment.getActivity()).checkPassword = false;
        try {
            Intent intent = new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI);
            // The picked contact returns to the fragment under request code 1003.
            this.fragment.startActivityForResult(intent, 1003);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ToastUtil.showToastById(this.fragment.context, R.string.whitelist_error_not_open_addressbook);
        } catch (Exception e2) {
            // Other failures are only printed, which leaves checkPassword false.
            e2.printStackTrace();
        }
    }
}
