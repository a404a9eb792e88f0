/*
 * Positive-button handler for the "found" confirmation dialog. It closes the dialog, then has the
 * adapter send the request that marks this search record as found.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search;

import android.view.View;

import com.qihoo360.antilostwatch.dao.model.KidSearchInfo;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class FoundConfirmListener implements View.OnClickListener {

    final KidSearchAdapter adapter;
    final CustomDialog dialog;
    final KidSearchInfo info;

    FoundConfirmListener(KidSearchAdapter adapter, CustomDialog dialog, KidSearchInfo info) {

        this.adapter = adapter;
        this.dialog = dialog;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        adapter.markFound(info);
    }
}
