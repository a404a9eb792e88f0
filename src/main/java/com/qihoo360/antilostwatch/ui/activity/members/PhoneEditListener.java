/*
 * Builds and shows the phone number dialog for the contact info fragment. The field takes phone
 * input, is prefilled with phoneNumber and is capped at 20 characters. A contact-book link hands
 * this same dialog to ContactPickClickListener, so the dialog can close before the picker opens.
 * Keyboard show and hide follow the dialog's show and dismiss, and OK and cancel go to
 * ConfirmInputClick and CancelDialogClick.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;
import com.qihoo360.antilostwatch.ui.view.EditTextView;

class PhoneEditListener implements View.OnClickListener{
    final WatchContactInfoFragment fragment;

    PhoneEditListener(WatchContactInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        CustomDialog dialog = new CustomDialog(fragment.context);
        View content = LayoutInflater.from(fragment.context).inflate(R.layout.dialog_phone_edittext_view, null);
        final EditTextView editText = (EditTextView) content.findViewById(R.id.edittext);
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        editText.setHint(R.string.watch_contact_dialog_title_phone);
        editText.setText(fragment.phoneNumber);
        // Moves the cursor after the prefilled number.
        editText.setSelection(editText.getText().length());
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        //手机通讯录
        TextView contact = (TextView) content.findViewById(R.id.contact);
        // The resource string is parsed as HTML, so any markup in it renders as styled link text.
        contact.setText(Html.fromHtml(fragment.context.getString(R.string.whitelist_import_add)));
        contact.setOnClickListener(new ContactPickClickListener(this, dialog));

        dialog.setTitle(R.string.watch_contact_phone);
        dialog.setContentView(content);
        dialog.setOnShowListener(new PhoneShowSoftInputListener(this, editText));
        dialog.setOnDismissListener(new HideInputOnDismiss(this, editText));
        dialog.setNegativeButton(R.string.cancel, new CancelDialogClick(this, dialog), R.style.button_default);
        dialog.setPositiveButton(R.string.ok, new ConfirmInputClick(this, editText, dialog), R.style.button_default);
        dialog.show();
    }
}
