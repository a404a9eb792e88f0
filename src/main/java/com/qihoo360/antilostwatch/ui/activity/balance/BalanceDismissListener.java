/*
 * Finishes BalanceDialogActivity whenever its dialog is dismissed, whether by the button or the
 * back key, so the screen does not outlive its dialog.
 */
package com.qihoo360.antilostwatch.ui.activity.balance;

import android.content.DialogInterface;

class BalanceDismissListener implements DialogInterface.OnDismissListener
{
    final BalanceDialogActivity dialogActivity;

    BalanceDismissListener(BalanceDialogActivity dialogActivity)
    {
      this.dialogActivity = dialogActivity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface)
    {
      this.dialogActivity.finish();
    }
}
