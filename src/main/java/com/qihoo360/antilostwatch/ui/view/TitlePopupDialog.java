package com.qihoo360.antilostwatch.ui.view;

import android.content.Context;

/**
 * Titled dialog with a custom body and a negative (left) and positive (right) button.
 */
public class TitlePopupDialog extends CommonDialog {

    /**
     * Adds nothing to CommonDialog; title, body and buttons are set through its methods.
     */
    public TitlePopupDialog(Context context) {
        super(context);
    }
}
