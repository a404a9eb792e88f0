/*
 * Response model for the balance request. It holds pn_type, account_balance, seq and time in typed
 * fields, routing get and put for those keys to the fields and all other keys to JsonResponse.
 */
package com.qihoo360.antilostwatch.ui.activity.balance;

import com.qihoo360.antilostwatch.api.result.JsonResponse;

public class BalanceResult extends JsonResponse
{
    private int pnType = 0;

    private double accountBalance = 0.00;
    
    private int seq = -1;
    
    private long time = 0;

    public BalanceResult()
    {
        // Registers the four keys, each with a code, in the inherited fields map.
        fields.put("pn_type", 0);
        fields.put("account_balance", 6);
        fields.put("seq", 0);
        fields.put("time", 3);
    }

    @Override
    public Object get(String name)
    {
        return "pn_type".equals(name) ? Integer.valueOf(this.pnType) : "account_balance".equals(name) ? Double
                .valueOf(this.accountBalance)
                : "seq".equals(name) ? Integer.valueOf(this.seq) : "time".equals(name) ? Long.valueOf(this.time) : super
                        .get(name);
    }

    @Override
    public void put(String name, Object value)
    {
        // Values are cast without checks, so pn_type and seq must arrive as Integer,
        // account_balance as Double and time as Long. Time is scaled, so for example 90 becomes
        // 90000.
        if ("pn_type".equals(name))
        {
            this.pnType = ((Integer) value).intValue();
        }
        else if ("account_balance".equals(name))
        {
            this.accountBalance = ((Double) value).doubleValue();
        }
        else if("seq".equals(name)){
            this.seq = ((Integer) value).intValue();
        }
        else if("time".equals(name)){
            // seconds to milliseconds
            this.time = ((Long)value) * 1000;
        }
        else
        {
            super.put(name, value);
        }
    }
}
