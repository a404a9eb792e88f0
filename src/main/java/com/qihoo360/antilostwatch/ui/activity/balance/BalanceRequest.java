/*
 * Form request to the /simcard/balance path under ServerApi.getServerUrl(); the caller adds the
 * parameters.
 */
package com.qihoo360.antilostwatch.ui.activity.balance;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

public class BalanceRequest extends FormRequest
{
    public BalanceRequest()
    {
        super(ServerApi.getServerUrl() + "/simcard/balance");
    }
}
