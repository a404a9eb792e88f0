/*
 * Makes the feedback-type buttons behave as a single choice. When one becomes checked, the
 * previously checked button is unchecked, and the new one is stored in the activity as
 * checkedType.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.widget.CompoundButton;

class FeedbackCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final FeedbackActivity activity;

    FeedbackCheckedChangeListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            // Events with isChecked false, such as the old button being unchecked here, fall
            // outside the outer if and change nothing.
            if (this.activity.checkedType != null) {
                this.activity.checkedType.setChecked(false);
            }
            this.activity.checkedType = button;
        }
    }
}
