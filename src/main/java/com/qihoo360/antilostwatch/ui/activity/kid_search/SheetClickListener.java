/*
 * Item handler for the image source sheet on the issue screen. Row 0 picks from the gallery, row 1
 * captures with the camera, and any other row does nothing; the sheet is dismissed in every case.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search;

import android.view.View;
import android.widget.AdapterView;

import com.qihoo360.antilostwatch.ui.view.ListDialog;

class SheetClickListener implements AdapterView.OnItemClickListener {

    final KidSearchIssueActivity activity;
    final ListDialog sheet;

    SheetClickListener(KidSearchIssueActivity activity, ListDialog sheet) {
        this.activity = activity;
        this.sheet = sheet;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
        case 0:
            activity.pickImageFromGallery();
            break;
        case 1:
            activity.captureImage();
            break;
        default:
            break;
        }
        sheet.dismiss();
    }
}
