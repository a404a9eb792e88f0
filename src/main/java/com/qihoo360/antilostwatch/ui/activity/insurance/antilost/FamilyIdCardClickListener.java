/*
 * Opens an edit dialog for the ID card field, prefilled with its current content, and hands its
 * confirmation to FamilyIdCardConfirmListener.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.antilost;

import android.view.View;

import com.qihoo360.antilostwatch.elder.R;

class FamilyIdCardClickListener implements View.OnClickListener {
    final InsuranceAntilostOpenAcitivty activity;

    FamilyIdCardClickListener(InsuranceAntilostOpenAcitivty insuranceAntilostOpenAcitivty) {
        this.activity = insuranceAntilostOpenAcitivty;
    }

    public void onClick(View view) {
        // The confirm listener receives this object so that it can reach the activity's idCardItem
        // through it.
        this.activity.showEditDialog(R.string.body_info_idcard, this.activity.createIdCardEditText(R.string.body_info_idcard_hint, this.activity.idCardItem.getContent()), new FamilyIdCardConfirmListener(this));
    }
}
