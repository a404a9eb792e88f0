/*
 * Hides the soft keyboard when the name dialog is dismissed, using the name field's window token.
 * It reaches the input method manager through the fragment of the owning NameEditClickListener.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.DialogInterface;

import com.qihoo360.antilostwatch.ui.view.EditTextView;

class EditDismissSoftInputListener implements DialogInterface.OnDismissListener {
    final NameEditClickListener owner;
    final EditTextView editText;

    EditDismissSoftInputListener(NameEditClickListener owner, EditTextView editTextView) {
        this.owner = owner;
        this.editText = editTextView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.owner.fragment.inputMethodManager.hideSoftInputFromWindow(this.editText.getWindowToken(), 0);
    }
}
