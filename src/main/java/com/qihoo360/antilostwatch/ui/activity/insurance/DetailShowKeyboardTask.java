/*
 * Runnable that shows the soft keyboard for the given view through the fragment's shared input
 * method manager, with no extra flags.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.view.View;

class DetailShowKeyboardTask implements Runnable {
    final TaiKangDoctorDetailFragment fragment;
    final View view;
    DetailShowKeyboardTask(TaiKangDoctorDetailFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }
    @Override
    public void run() {
        this.fragment.inputMethodManager.showSoftInput(this.view, 0);
    }
}
