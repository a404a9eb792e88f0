/*
 * Click listener that forwards every click to the fragment's onCompensateClick, with no state or
 * checks of its own.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.view.View;

class InsuredDetailRefreshClickListener implements View.OnClickListener {
    final TaiKangInsuredDetailFragment fragment;

    InsuredDetailRefreshClickListener(TaiKangInsuredDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onCompensateClick();
    }
}
