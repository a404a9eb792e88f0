/*
 * Click listener that calls openHelp on the detail fragment and ignores which view was clicked.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.antilost;

import android.view.View;

class DetailRefreshClickListener implements View.OnClickListener {
    final TaiKangInsuredAntilostDetailFragment fragment;

    DetailRefreshClickListener(TaiKangInsuredAntilostDetailFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        this.fragment.openHelp();
    }
}
