/*
 * Builds and shows the name edit dialog. It inflates an edit field, fills it with the name row's
 * current text and applies the fragment's title and hint resources. The show and dismiss listeners
 * open and close the keyboard, and the confirm listener checks the entered name and saves it.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.text.InputFilter;
import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;
import com.qihoo360.antilostwatch.ui.view.EditTextView;

class NameEditClickListener implements View.OnClickListener {
    final UserBasicInfoFragment fragment;

    NameEditClickListener(UserBasicInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String nameMemo = this.fragment.nameItem.getContent();
        View contentView = this.fragment.layoutInflater.inflate(R.layout.dialog_edittext_view, null);
        EditTextView editText = (EditTextView) contentView.findViewById(R.id.edittext);
        editText.setHint(this.fragment.getNameHintRes());
        editText.setText(nameMemo);
        // The cursor goes to the end of the prefilled text.
        editText.setSelection(editText.getText().length());
        // The length filter caps input at 8 characters. It is set after setText, so a prefilled
        // name longer than 8 is not cut when the dialog opens.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        CustomDialog dialog = new CustomDialog(this.fragment.activity);
        dialog.setTitle(this.fragment.activity.getString(this.fragment.getNameTitleRes()));
        dialog.setContentView(contentView);
        dialog.setOnShowListener(new EditShowSoftInputListener(this, editText));
        dialog.setOnDismissListener(new EditDismissSoftInputListener(this, editText));
        dialog.setNegativeButton(R.string.cancel, new NameDialogDismissClickListener(this, dialog), R.style.button_default);
        dialog.setPositiveButton(R.string.ok, new NameConfirmClickListener(this, editText, dialog), R.style.button_default);
        dialog.show();
    }
}
