/*
 * Handles a tap on a face cell by looking up the ConnectionResult at the same position in the
 * page's faceItems. Taps are ignored while the page has no selection listener.
 */
package com.qihoo360.antilostwatch.ui.activity.connection;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;

/**
 * desc : 点击表情时的处理响应
 */
class FaceItemClickListener implements AdapterView.OnItemClickListener {
    final FacePageView facePageView;

    FaceItemClickListener(FacePageView facePageView) {
        this.facePageView = facePageView;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        ConnectionResult result = (ConnectionResult) facePageView.faceItems.get(position);
        if (facePageView.faceLayoutStateListener != null) {
            // faceId 0 opens TextFaceActivity for a result with request code 1001 instead of
            // selecting the face directly. The page's context must be an Activity for the cast to
            // succeed.
            if (result.faceId == 0) { //0代表是文字表情
                Intent intent = new Intent(facePageView.getContext(), TextFaceActivity.class);
                ((Activity) facePageView.getContext()).startActivityForResult(intent, 1001);
                ActivityTransitionUtil.overrideTransition(facePageView.getContext(), R.anim.push_left_acc, 0);
            } else {
                facePageView.faceLayoutStateListener.onItemSelected(result);
            }
        }
    }
}
