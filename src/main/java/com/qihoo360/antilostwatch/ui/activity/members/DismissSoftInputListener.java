/*
 * Hides the soft keyboard with the name field's window token whenever the name dialog closes. This
 * covers OK, cancel and any other dismissal, so all of them leave the keyboard down.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import android.content.DialogInterface;

import com.qihoo360.antilostwatch.ui.view.EditTextView;

class DismissSoftInputListener implements DialogInterface.OnDismissListener {
    final ContactNameEditListener owner;
    final EditTextView editText;

    DismissSoftInputListener(ContactNameEditListener owner, EditTextView editText) {
        this.owner = owner;
        this.editText = editText;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.fragment.inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
