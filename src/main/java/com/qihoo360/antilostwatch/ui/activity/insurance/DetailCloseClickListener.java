package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.view.View;

/**
 * Closes the detail fragment.
 */
class DetailCloseClickListener implements View.OnClickListener {
    final TaiKangDoctorDetailFragment fragment;
    DetailCloseClickListener(TaiKangDoctorDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.dialPhone();
    }
}
