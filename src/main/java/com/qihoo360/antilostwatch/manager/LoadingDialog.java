package com.qihoo360.antilostwatch.manager;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.qihoo360.antilostwatch.elder.R;

/**
 * Progress dialog with one line of text. The text may be set before or after show(); a layout
 * without the loading_text view (as in SquareLoadingDialog) simply shows no text.
 */
public class LoadingDialog extends Dialog {

    private TextView messageView = null;
    private String message = null;

    public LoadingDialog(Context context) {
        this(context, R.style.loading_dialog);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    protected int getLayoutId() {
        return R.layout.layout_loading_dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        messageView = (TextView) findViewById(R.id.loading_text);
        // Text given to setMessage before show() is kept in message and applied here, once the
        // view exists.
        showMessage();
    }

    private void showMessage() {
        // messageView is null before onCreate and for layouts without loading_text. Then the text
        // is only stored.
        if (messageView != null) {
            messageView.setText(message);
            // A null or empty text hides the view, so no blank line takes up space.
            messageView.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    public void setMessage(String message) {
        this.message = message;
        showMessage();
    }

    public void setLoadingText(String text) {
        setMessage(text);
    }

    public void setTip(String tip) {
        setMessage(tip);
    }
}
