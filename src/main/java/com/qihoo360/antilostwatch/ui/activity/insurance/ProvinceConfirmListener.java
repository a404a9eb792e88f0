/*
 * Confirm handler for the province picker dialog. It copies picker.selectedProvince() into
 * kidAddressView and dismisses the dialog. When the picker has no valid selection, the field is
 * set to an empty string.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.view.View;
import android.view.View.OnClickListener;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class ProvinceConfirmListener implements OnClickListener {

    final InsuranceOpenAcitivty activity;
    final ProvincePicker picker;
    final CustomDialog dialog;

    ProvinceConfirmListener(InsuranceOpenAcitivty activity,
                            ProvincePicker picker, CustomDialog dialog) {
        this.activity = activity;
        this.picker = picker;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String selectedProvince = picker.selectedProvince();
        activity.kidAddressView.setContent(selectedProvince);
        dialog.dismiss();
    }

}
