/*
 * Single-choice handling for radio buttons in the contact info fragment. It unchecks the
 * previously stored button, then stores and checks the clicked one.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import android.view.View;
import android.widget.RadioButton;

// 单选按钮的点击响应
class SelectRadioClick implements View.OnClickListener {
  final WatchContactInfoFragment fragment;

  SelectRadioClick(WatchContactInfoFragment watchContactInfoFragment) {
      this.fragment = watchContactInfoFragment;
  }

  @Override
  public void onClick(View v) {
      if (this.fragment.radioButton != null) {
          this.fragment.radioButton.setChecked(false);
      }
      // The view this listener is attached to must be a RadioButton, or the cast fails.
      this.fragment.radioButton = (RadioButton) v;
      this.fragment.radioButton.setChecked(true);
  }
}
