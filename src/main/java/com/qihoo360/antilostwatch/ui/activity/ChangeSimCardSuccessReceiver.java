/*
 * Receiver for SIM-change notices that acts only when the phone matches deviceId or the imsi
 * matches qrCode. It then runs the base handling, aborts the broadcast, unregisters the success
 * receiver and stops polling.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Context;

import com.qihoo360.antilostwatch.receiver.AddWatchSuccessReceiver;

class ChangeSimCardSuccessReceiver extends AddWatchSuccessReceiver
{
    final ChangeSimCardFragment fragment;

    ChangeSimCardSuccessReceiver(ChangeSimCardFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onSimCardChanged(Context context, String phone, String imsi, String lastPhone, String newPhone)
    {
        if (phone.equals(fragment.deviceId) || imsi.equals(fragment.qrCode))
        {
            // An exception in any step is swallowed, so the steps after it are skipped.
            try
            {
                super.onSimCardChanged(context, phone, imsi, lastPhone, newPhone);
                fragment.successReceiver.abortBroadcast();
                fragment.unregisterSuccessReceiver();
                fragment.stopPolling();
            } catch (Exception e)
            {
                // ignored
            }
        }
    }
}
