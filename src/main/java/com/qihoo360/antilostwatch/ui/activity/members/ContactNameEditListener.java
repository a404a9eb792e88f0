/*
 * Opens a name-editing dialog for the contact info fragment, with the text field prefilled from
 * contactName. The dialog's show and dismiss listeners raise and hide the soft keyboard for that
 * field. Cancel only closes the dialog; OK goes to NameConfirmListener, which checks the trimmed
 * text before calling setName.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;
import com.qihoo360.antilostwatch.ui.view.EditTextView;

class ContactNameEditListener implements View.OnClickListener {
    final WatchContactInfoFragment fragment;

    ContactNameEditListener(WatchContactInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        View content = LayoutInflater.from(fragment.context).inflate(R.layout.dialog_edittext_view, null);
        final EditTextView editText = (EditTextView) content.findViewById(R.id.edittext);
        editText.setHint(R.string.watch_contact_dialog_title_name);
        editText.setText(fragment.contactName);
        // Places the cursor after the prefilled name.
        editText.setSelection(editText.getText().length());
        // Installed after setText, so the prefilled name is not cut. It caps typing at 8
        // characters, although NameConfirmListener still rejects a changed name longer than 4.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        final CustomDialog dialog = new CustomDialog(fragment.context);
        dialog.setTitle(R.string.watch_contact_name);
        dialog.setContentView(content);
        dialog.setOnShowListener(new ShowSoftInputListener(this, editText));
        dialog.setOnDismissListener(new DismissSoftInputListener(this, editText));
        dialog.setNegativeButton(R.string.cancel, new NameDialogCancelListener(this, dialog), R.style.button_default);
        dialog.setPositiveButton(R.string.ok, new NameConfirmListener(this, editText, dialog), R.style.button_default);
        dialog.show();
    }
}
