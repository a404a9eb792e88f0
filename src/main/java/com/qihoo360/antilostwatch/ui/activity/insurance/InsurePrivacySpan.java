/*
 * Clickable text span that, when tapped, sets the privacy view's initialized flag and passes its
 * url to the view's link listener.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.text.style.ClickableSpan;
import android.view.View;

class InsurePrivacySpan extends ClickableSpan {
    private String url;
    final InsurePrivacyView view;

    InsurePrivacySpan(InsurePrivacyView view, String url) {
        this.view = view;
        this.url = url;
    }
    @Override
    public void onClick(View widget) {
        this.view.initialized.set(true);
        // If no listener is set, a tap only sets the flag.
        if (this.view.urlClickListener != null) {
            this.view.urlClickListener.onLinkClick(widget, url);
        }
    }
}
