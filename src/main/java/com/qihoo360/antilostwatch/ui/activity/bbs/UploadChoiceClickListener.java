/*
 * Item handler for the image-source dialog built by UploadImageActivity.buildChoiceItems. Row 0
 * opens the gallery, row 1 opens the camera, and any other row does nothing. The dialog is
 * dismissed after every click, whichever row was chosen.
 */
package com.qihoo360.antilostwatch.ui.activity.bbs;

import android.view.View;
import android.widget.AdapterView;

import com.qihoo360.antilostwatch.ui.view.ListDialog;

class UploadChoiceClickListener implements AdapterView.OnItemClickListener {
    final UploadImageActivity activity;
    final ListDialog dialog;

    UploadChoiceClickListener(UploadImageActivity activity, ListDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        switch (position) {
            case 0:
                activity.openGallery();
                break;
            case 1:
                activity.openCamera();
        }

        dialog.dismiss();
    }
}
