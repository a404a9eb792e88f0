/*
 * Releases the notification player once its sound has played to the end, freeing the player that
 * BalanceDialogActivity created for that single playback.
 */
package com.qihoo360.antilostwatch.ui.activity.balance;

import android.media.MediaPlayer;

class PlayerCompletionListener implements MediaPlayer.OnCompletionListener
{
    final BalanceDialogActivity dialogActivity;

    PlayerCompletionListener(BalanceDialogActivity balanceDialogActivity)
    {
      this.dialogActivity = balanceDialogActivity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer)
    {
      mediaPlayer.release();
    }
}
