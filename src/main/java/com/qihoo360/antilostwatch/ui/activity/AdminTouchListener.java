/*
 * Consumes every touch on the attached view, so the view's own touch handling never runs, and
 * shows a non-admin user a toast saying editing needs admin rights.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.MotionEvent;
import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ToastUtil;

class AdminTouchListener implements View.OnTouchListener {
    final UserBasicInfoFragment fragment;

    AdminTouchListener(UserBasicInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Action 1 is ACTION_UP, so the toast appears once per gesture rather than on every move.
        if (event.getAction() == 1 && !this.fragment.user.isAdmin()) {
            ToastUtil.showToastById(this.fragment.activity, R.string.edit_user_is_not_admin);
        }
        return true;
    }
}
