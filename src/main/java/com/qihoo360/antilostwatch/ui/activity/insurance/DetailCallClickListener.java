/*
 * Click handler that forwards a tap to the detail fragment's dialPhone method. It keeps nothing
 * but the fragment reference.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.view.View;

/**
 * Dials the doctor from the detail fragment.
 */
class DetailCallClickListener implements View.OnClickListener {
    final TaiKangDoctorDetailFragment fragment;
    DetailCallClickListener(TaiKangDoctorDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.dialPhone();
    }
}
