/*
 * Routes a tap on the head photo: an admin user gets the fragment's photo-source dialog, and any
 * other user gets a toast saying only an admin can change the photo.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ToastUtil;

class HeadPhotoClickListener implements View.OnClickListener {
    final UserBasicInfoFragment fragment;

    HeadPhotoClickListener(UserBasicInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (this.fragment.user.isAdmin()) {
            this.fragment.showPhotoPickDialog();
        } else {
            ToastUtil.showToastById(this.fragment.activity, R.string.only_admin_could_edit_headphoto);
        }
    }
}
