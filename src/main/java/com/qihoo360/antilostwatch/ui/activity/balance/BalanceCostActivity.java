/*
 * Fetches the SIM balance for the current user's device, with no layout of its own. onCreate sends
 * a BalanceRequest on a RequestThread whose listener is BalanceCostCallback. That callback shows
 * and hides the loading dialog here and builds the message text through buildBalanceMessage.
 * Dismissing the loading dialog finishes this activity through CostDismissListener, so the
 * activity lives only while the request is pending.
 */
package com.qihoo360.antilostwatch.ui.activity.balance;

import android.app.Activity;
import android.os.Bundle;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.http.RequestListener;
import com.qihoo360.antilostwatch.http.RequestThread;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.LoadingDialog;

/**
 * Requests the SIM card balance of the current device and hands the result to BalanceDialogActivity.
 */
public class BalanceCostActivity extends Activity
{
    /**
     * Created on the first showLoading call and reused after that.
     */
    private LoadingDialog loadingDialog;

    User user     = null;

    /**
     * Set to this in onCreate; the callback passes it as the context for starting
     * BalanceDialogActivity.
     */
    Activity               activity = null;

    private RequestListener callback = new BalanceCostCallback(this);

    /**
     * Any exception while dismissing is ignored. Dismissal also finishes the activity, through the
     * listener set in showLoading.
     */
    final void dismissLoading()
    {
        try
        {
            if (this.loadingDialog != null && this.loadingDialog.isShowing())
            {
                this.loadingDialog.dismiss();
            }
        }
        catch (Exception e)
        {
        }
    }

    final void showLoading(String msg)
    {
        try
        {
            // Not cancelable, so the back key cannot close it while the request runs; any
            // dismissal ends the activity.
            if (this.loadingDialog == null)
            {
                this.loadingDialog = new LoadingDialog(this);
                this.loadingDialog.setCancelable(false);
                this.loadingDialog.setOnDismissListener(new CostDismissListener(this));
            }
            String message = msg;
            // A null message, which the callback's onStart passes, falls back to the loading_msg
            // string.
            if (message == null)
            {
                message = this.getString(R.string.loading_msg);
            }
            this.loadingDialog.setMessage(message);
            if (!loadingDialog.isShowing())
            {
                loadingDialog.show();
            }
        }
        catch (Exception e)
        {
        }
    }
    
    /**
     * Expects the time in milliseconds, as BalanceResult stores it, and needs user to have been
     * set by onCreate. The formatted time and the balance fill balance_defalut_content, which is
     * then wrapped in balance_template with the user's name memo.
     */
    public String buildBalanceMessage(long lLastAccountBalanceTime, double balance){
        String strTime = CommonUtils.formatTime(lLastAccountBalanceTime, getString(R.string.chinese_y_m_d_h_m));
        String strContent = getString(R.string.balance_defalut_content, strTime, balance);
        String message = getString(R.string.balance_template, user.getNameMemo(), strContent);
        return message;
     }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        user = WatchApplication.getCurrentUser();
        // With no current user there is no device id to query, so the activity closes at once.
        if (user == null)
        {
            this.finish();
            return;
        }
        activity = this;
        BalanceRequest request = new BalanceRequest();

        request.putParam("device_id", user.getId());

        RequestThread thread = new RequestThread();
        thread.setListener(callback);
        thread.startRequest(request);
    }
}
