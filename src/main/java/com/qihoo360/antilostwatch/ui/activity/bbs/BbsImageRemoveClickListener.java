/*
 * Shared close-button handler. It reads the image path from the clicked view's tag and passes it
 * to removeImage, but only when the adapter's context is an UploadImageActivity.
 */
package com.qihoo360.antilostwatch.ui.activity.bbs;

import android.view.View;

class BbsImageRemoveClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        if (adapter.context instanceof UploadImageActivity) {
            ((UploadImageActivity) adapter.context).removeImage((String) v.getTag());
        }
    }

    final BbsImageAdapter adapter;

    BbsImageRemoveClickListener(BbsImageAdapter adapter) {
        this.adapter = adapter;
    }
}
