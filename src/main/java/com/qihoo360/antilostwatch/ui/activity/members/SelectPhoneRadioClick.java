/*
 * Keeps a single selection among the phone radio buttons by hand. The previously stored button is
 * unchecked, and the clicked view becomes the fragment's radioButton and is checked.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import android.view.View;
import android.widget.RadioButton;

// 选号radio的点击
class SelectPhoneRadioClick implements View.OnClickListener {
    final WatchContactFragment fragment;

    SelectPhoneRadioClick(WatchContactFragment watchContactFragment) {
        this.fragment = watchContactFragment;
    }

    @Override
    public void onClick(View v) {
        if (this.fragment.radioButton != null) {
            this.fragment.radioButton.setChecked(false);
        }
        // The clicked view must be a RadioButton, or the cast throws.
        this.fragment.radioButton = (RadioButton) v;
        this.fragment.radioButton.setChecked(true);
    }
}
