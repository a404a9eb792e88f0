/*
 * Callback for a link tapped in text. It receives the tapped widget and the link's url string.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.view.View;

public interface InsureLinkListener {
    void onLinkClick(View widget, String url);
}
