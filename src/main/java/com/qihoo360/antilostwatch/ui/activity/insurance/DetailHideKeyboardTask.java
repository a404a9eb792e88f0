/*
 * Runnable that hides the soft keyboard for the given view. It passes the view's window token to
 * the fragment's shared input method manager, so it can be posted to run later.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.view.View;

class DetailHideKeyboardTask implements Runnable {
    final TaiKangDoctorDetailFragment fragment;
    final View view;
    DetailHideKeyboardTask(TaiKangDoctorDetailFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }
    @Override
    public void run() {
        this.fragment.inputMethodManager.hideSoftInputFromWindow(this.view.getWindowToken(), 0);
    }
}
