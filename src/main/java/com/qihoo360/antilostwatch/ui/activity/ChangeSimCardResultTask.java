/*
 * Posted follow-up to the poll task. It dismisses the loading view, then uses isActive to decide
 * the outcome: a failure toast on timeout, or a success toast and RESULT_OK with the new number on
 * confirmation.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ToastUtil;

class ChangeSimCardResultTask implements  Runnable
{
    final ChangeSimCardPollTask pollTask;

    ChangeSimCardResultTask(ChangeSimCardPollTask pollTask)
    {
        this.pollTask = pollTask;
    }

    @Override
    public void run()
    {
        // All result handling is skipped once the activity is detached or finishing.
        Activity hostActivity = pollTask.fragment.getActivity();
        if (hostActivity != null && !hostActivity.isFinishing()) {
            try {
                // Any exception from dismissing the loading view is only printed, so the outcome
                // handling below still runs.
                pollTask.fragment.dismissLoading();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // still active means polling timed out without a confirmation
            if (pollTask.fragment.isActive) {
                ToastUtil.showToastById(pollTask.fragment.activity, R.string.change_sim_card_send_fail);
                // On timeout with a null or empty deviceId, the screen stays open after the toast.
                // With a deviceId, the screen finishes with RESULT_CANCELED.
                if ((pollTask.fragment.deviceId == null) || (pollTask.fragment.deviceId.length() <= 0)) {
                    return;
                }
                pollTask.fragment.getActivity().setResult(Activity.RESULT_CANCELED);
                pollTask.fragment.getActivity().finish();
            } else {
                ToastUtil.showToastById(pollTask.fragment.activity, R.string.change_sim_card_send_success);
                Intent intent = new Intent();
                intent.putExtra("pn", pollTask.fragment.newPhone);
                pollTask.fragment.getActivity().setResult(Activity.RESULT_OK, intent);
                pollTask.fragment.getActivity().finish();
            }
        }
    }
}
