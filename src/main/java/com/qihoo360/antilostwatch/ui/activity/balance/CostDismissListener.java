/*
 * Finishes BalanceCostActivity as soon as its loading dialog is dismissed, which happens when the
 * balance response arrives, so the activity closes after its one request.
 */
package com.qihoo360.antilostwatch.ui.activity.balance;

import android.content.DialogInterface;

class CostDismissListener implements DialogInterface.OnDismissListener
{
    final BalanceCostActivity activity;

    CostDismissListener(BalanceCostActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface)
    {
        this.activity.finish();
    }
}
