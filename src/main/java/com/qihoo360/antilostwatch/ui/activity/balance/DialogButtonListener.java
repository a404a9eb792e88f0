/*
 * Handles the balance dialog's button. It dismisses the dialog, which finishes the activity
 * through BalanceDismissListener, and finishes the activity directly only when there is no dialog.
 */
package com.qihoo360.antilostwatch.ui.activity.balance;

import android.view.View;

class DialogButtonListener implements View.OnClickListener
{
    final BalanceDialogActivity dialogActivity;

    DialogButtonListener(BalanceDialogActivity dialogActivity)
    {
      this.dialogActivity = dialogActivity;
    }

    @Override
    public void onClick(View view)
    {
      if (this.dialogActivity.dialog != null)
      {
        this.dialogActivity.dialog.dismiss();
        return;
      }
      this.dialogActivity.finish();
    }
}
