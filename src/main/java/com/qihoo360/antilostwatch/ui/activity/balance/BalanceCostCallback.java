/*
 * Follows the balance request for BalanceCostActivity: onStart shows the loading dialog, and
 * onResult hides it and parses the JSON into a BalanceResult. It then opens BalanceDialogActivity
 * with the formatted message, shows a toast, or reports an error through ErrorHelper.
 */
package com.qihoo360.antilostwatch.ui.activity.balance;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.http.RequestListener;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.ToastUtil;

class BalanceCostCallback implements RequestListener
{
    final BalanceCostActivity activity;

    BalanceCostCallback(BalanceCostActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onFinish()
    {
    }

    @Override
    public void onResult(int code, String response)
    {
        // Dismissing also finishes the activity through CostDismissListener; finish only schedules
        // the close, so the code below still runs with the activity as context.
        activity.dismissLoading();
        try
        {
            BalanceResult result = new BalanceResult();
            new JsonParser(result, null).parseJson(response);

            int retcode = result.optInt("retcode", 1);
            int errcode = result.optInt("errcode", 0);
            // Success needs both retcode 0 and errcode 100. A missing retcode defaults to 1, so it
            // counts as a failure and is reported with the errcode.
            if (retcode == 0 && errcode == 100)
            {
                int pnType = result.optInt("pn_type", 0);

                // pn_type 1 opens the balance dialog, 0 shows connect_server_failed, and any other
                // value shows connect_server_success.
                if (pnType == 1)
                {
                    double d = result.optDouble("account_balance", 0.0D);
                    long lastAccountBalanceTime = result.optLong("time", 0L);
                    BalanceDialogActivity.start(activity.activity, activity.user.getId(), activity.buildBalanceMessage(lastAccountBalanceTime, d));
                }
                else if (pnType == 0)
                {
                    ToastUtil.showToastById(activity.getApplicationContext(), R.string.connect_server_failed);
                }
                else
                {
                    ToastUtil.showToastById(activity.getApplicationContext(), R.string.connect_server_success);
                }
            }
            else
            {
                ErrorHelper.showError(activity, errcode);
            }
            return;
        }
        catch (Exception e1)
        {
            // Any exception while parsing or presenting the result is reported with error code -2.
            ErrorHelper.showError(activity, -2);
        }

    }

    @Override
    public void onStart()
    {
        activity.showLoading(null);
    }
}
