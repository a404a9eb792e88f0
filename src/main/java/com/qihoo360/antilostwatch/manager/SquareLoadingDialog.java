/*
 * A LoadingDialog subclass that only supplies the loading_dialog style and the
 * layout_square_progress layout.
 */
package com.qihoo360.antilostwatch.manager;

import android.content.Context;

import com.qihoo360.antilostwatch.elder.R;

public class SquareLoadingDialog extends LoadingDialog {

    public SquareLoadingDialog(Context context) {
        super(context, R.style.loading_dialog);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_square_progress;
    }

}
