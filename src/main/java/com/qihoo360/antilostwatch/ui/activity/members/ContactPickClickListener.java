/*
 * Closes the phone dialog and opens the system contact picker from the fragment with request code
 * 1001. The picked contact then comes back through the fragment's activity-result handling.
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

class ContactPickClickListener implements View.OnClickListener {
    final PhoneEditListener owner;
    final CustomDialog dialog;

    ContactPickClickListener(PhoneEditListener owner, CustomDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        ((BaseUIActivity) owner.fragment.getActivity()).checkPassword = false;
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            owner.fragment.startActivityForResult(intent, 1001);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ToastUtil.showToastById(owner.fragment.context, R.string.whitelist_error_not_open_addressbook);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
