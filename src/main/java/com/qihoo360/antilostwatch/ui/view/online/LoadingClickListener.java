/*
 * Click listener that each LoadingProgressView installs on itself; onClick takes no action, though
 * it keeps a reference to the owner.
 */
package com.qihoo360.antilostwatch.ui.view.online;

import android.view.View;

class LoadingClickListener implements View.OnClickListener {
    final LoadingProgressView owner;

    LoadingClickListener(LoadingProgressView view) {
        owner = view;
    }

    @Override
    public void onClick(View view) {
    }
}
