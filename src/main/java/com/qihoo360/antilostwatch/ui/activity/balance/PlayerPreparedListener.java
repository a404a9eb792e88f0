/*
 * Starts the notification sound once the player is ready. BalanceDialogActivity only calls
 * prepareAsync and relies on this listener to begin playback.
 */
package com.qihoo360.antilostwatch.ui.activity.balance;

import android.media.MediaPlayer;

class PlayerPreparedListener implements MediaPlayer.OnPreparedListener
{
    final BalanceDialogActivity dialogActivity;

    PlayerPreparedListener(BalanceDialogActivity balanceDialogActivity)
    {
      this.dialogActivity = balanceDialogActivity;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer)
    {
      mediaPlayer.start();
    }
}
