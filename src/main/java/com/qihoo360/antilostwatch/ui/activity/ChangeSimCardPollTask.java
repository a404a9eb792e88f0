/*
 * Blocking wait that sleeps in 5-second steps while isActive holds and less than 60 seconds have
 * passed since startTime. It then posts a ChangeSimCardResultTask to the fragment's handler.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.os.SystemClock;

class ChangeSimCardPollTask implements Runnable
{
    final ChangeSimCardFragment fragment;
    final long startTime;

    ChangeSimCardPollTask(ChangeSimCardFragment fragment, long startTime)
    {
        this.fragment = fragment;
        this.startTime = startTime;
    }

    @Override
    public void run()
    {
        // wait up to one minute unless polling is stopped earlier
        fragment.isActive = true;
        while (fragment.isActive && SystemClock.elapsedRealtime() - startTime < 60*1000)
        {
            try
            {
                Thread.sleep(5000);
            } catch (InterruptedException e)
            {
                // An interrupt clears isActive, so the result task reports success rather than a
                // timeout.
                fragment.isActive = false;
            }
        }


        fragment.handler.post(new ChangeSimCardResultTask(this));
    }
}
