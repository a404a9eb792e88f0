/*
 * Closes the cancel-attention confirmation by dismissing whichever dialog the shared
 * DeviceOperator holds in its dialog field.
 */
package com.qihoo360.antilostwatch.manager;

import android.view.View;

class CancelAttentionCancelListener implements View.OnClickListener {
    private final DeviceOperator operator;

    CancelAttentionCancelListener(DeviceOperator operator) {
        this.operator = operator;
    }

    @Override
    public void onClick(View v) {
        operator.dialog.dismiss();
    }
}
