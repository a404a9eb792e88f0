/*
 * Delete-button handler for the photo edit grid; it reads the photo path from the button's tag and
 * asks the hosting issue activity to remove it.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search;

import android.view.View;

class PhotoDeleteListener implements View.OnClickListener {

    final KidPhotoEditAdapter adapter;

    PhotoDeleteListener(KidPhotoEditAdapter adapter) {

        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Does nothing unless the adapter's context is a KidSearchIssueActivity.
        if (adapter.context instanceof KidSearchIssueActivity) {
            KidSearchIssueActivity activity = (KidSearchIssueActivity) adapter.context;
            String url = (String) v.getTag();
            activity.removeImage(url);
        }
    }
}
