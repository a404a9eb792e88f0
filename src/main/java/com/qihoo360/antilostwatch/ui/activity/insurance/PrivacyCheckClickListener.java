/*
 * Toggles the privacy checkbox when its row is clicked. A click arriving while initialized is set
 * leaves the box unchanged, and every click clears the flag, so only that one click is skipped.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.view.View;
import android.view.View.OnClickListener;

class PrivacyCheckClickListener implements OnClickListener {

    final InsurePrivacyView privacyView;

    PrivacyCheckClickListener(InsurePrivacyView privacyView){
        this.privacyView = privacyView;
    }

    @Override
    public void onClick(View v) {
        if (!privacyView.initialized.get()) {
            privacyView.checkBox.setChecked(!privacyView.checkBox
                    .isChecked());
        }
        privacyView.initialized.set(false);
    }
}
