/*
 * Watches incoming SMS in two ways: a broadcast receiver and a content observer on the SMS
 * provider. Both paths hand message bodies to handleMessage through the CallbackHandler. Each body
 * is parsed into a ProtocolMessage, and only one whose company-name token contains "ExampleCo" is
 * delivered. The listener then clears, so one registration yields at most one result. Call
 * setListener and register before messages arrive, and call unregister to detach both sources.
 */
package com.qihoo360.antilostwatch.receiver;

import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Telephony;
import android.text.TextUtils;

import com.qihoo360.antilostwatch.manager.CallbackHandler;
import com.qihoo360.antilostwatch.lexer.ProtocolMessage;
import com.qihoo360.antilostwatch.verify.product.SmsKeys;
import com.qihoo360.antilostwatch.verify.product.VerifyRuleSet;

/**
 *  SMS monitoring class.
 */
public class ConnectivityMonitor implements Handler.Callback {

    private SmsReceiver smsReceiver = null;
    private SmsInboxObserver smsObserver = null;
    private ResultCallback listener = null;
    private CallbackHandler smsHelper = null;
    Context context = null;

    /**
     * Routing the helper's callback to this object is what makes handleMessage receive the posted
     * bodies.
     */
    public ConnectivityMonitor() {
        smsHelper = new CallbackHandler();
        smsHelper.setCallback(this);
    }

    /**
     * Synchronized because the receiver and the observer can both deliver. Once the first match
     * clears the listener, a second copy of the same SMS is ignored.
     */
    synchronized void handleSmsBody(String smsBody) {
        if(TextUtils.isEmpty(smsBody) == false) {
            if(listener != null) {
                VerifyRuleSet ruleSet = new VerifyRuleSet();
                ruleSet.parse(smsBody);
                ProtocolMessage message = ruleSet.getMessage();
                String companyName = (String) message.getTokens().get(SmsKeys.COMPANY_NAME.getToken().getType());
                if(!TextUtils.isEmpty(companyName) && companyName.contains("ExampleCo")) {
                    if(listener != null) {
                        listener.onResult(message);
                    }
                    // One-shot delivery: later matches are dropped until setListener is called
                    // again.
                    listener = null;
                }
            }
        }
    }

    private void registerSmsObserver(Context context) {
        // Keeps the application context, so the field never holds an activity.
        this.context = context.getApplicationContext();
        smsObserver = new SmsInboxObserver(this, smsHelper);
        // The true flag also observes descendant URIs under the SMS provider.
        context.getContentResolver().registerContentObserver(
                Uri.parse("content://sms"), true, smsObserver);
    }

    /**
     * Exceptions are swallowed, so calling this twice or before registering is harmless.
     */
    final void unregisterSmsObserver(Context context) {
        try {
            smsHelper.clearCallback();
            if (smsObserver != null) {
                context.getContentResolver()
                        .unregisterContentObserver(smsObserver);
                smsObserver = null;
            }
        } catch (Exception e) {
        }
    }
    
    public void register(Context context) {
        smsReceiver = new SmsReceiver(this);
        IntentFilter filter = new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        // Maximum priority places this receiver ahead of others for the ordered SMS broadcast.
        filter.setPriority(Integer.MAX_VALUE);
        context.registerReceiver(smsReceiver, filter);
        registerSmsObserver(context);
    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    public void unregister(Context context) {
        try {
            // The listener is cleared first, so any body still in flight produces no result.
            listener = null;
            if (smsReceiver != null) {
                context.unregisterReceiver(smsReceiver);
            }
        } catch (Exception e) {
        } 
        unregisterSmsObserver(context);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch(msg.what) {            
            // Only what 0 carries an SMS body; the body comes from msg.obj via toString.
            case 0:
                handleSmsBody(msg.obj.toString());
                break;
            default:
                break;
        }
        return false;
    }
    
}
