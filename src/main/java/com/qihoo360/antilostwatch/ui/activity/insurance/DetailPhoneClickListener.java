/*
 * Click handler that opens the fragment's phone input dialog through showPhoneInputDialog. It
 * keeps only the fragment reference.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.view.View;

class DetailPhoneClickListener implements View.OnClickListener {
    final TaiKangDoctorDetailFragment fragment;
    DetailPhoneClickListener(TaiKangDoctorDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.showPhoneInputDialog();
    }
}
