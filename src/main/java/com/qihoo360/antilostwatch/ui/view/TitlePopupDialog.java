package com.qihoo360.antilostwatch.ui.view;

import android.content.Context;
import android.view.View;

/**
 * Titled dialog with a custom body and a negative (left) and positive (right) button.
 */
public class TitlePopupDialog extends CustomDialog {

    public TitlePopupDialog(Context context) {
        super(context);
    }

    public void setCustomView(View view) {
        setContentView(view);
    }

    public void setNegativeButton(int textId, View.OnClickListener listener, int style) {
        setLeftButton(textId, listener, style);
    }

    public void setPositiveButton(int textId, View.OnClickListener listener, int style) {
        setRightButton(textId, listener, style);
    }
}
