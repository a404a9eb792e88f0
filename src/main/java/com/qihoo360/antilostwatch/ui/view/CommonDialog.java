package com.qihoo360.antilostwatch.ui.view;

import android.content.Context;
import android.view.View;

/**
 * Titled dialog with a text or custom body and a negative (left) and positive (right) button.
 */
public class CommonDialog extends CustomDialog {

    public CommonDialog(Context context) {
        super(context);
    }

    /**
     * textId is a string resource id, not the text itself.
     */
    public void setContentText(int textId) {
        setBodyTextRes(textId);
    }

    public void setCustomView(View view) {
        setContentView(view);
    }
}
