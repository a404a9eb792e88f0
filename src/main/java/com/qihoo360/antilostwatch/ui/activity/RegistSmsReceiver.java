/*
 * Autofills the registration SMS code from a parsed incoming message, using the tokens keyed by
 * SmsKeys.VERIFY_PREFIX and VERIFY_NUM.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.text.TextUtils;

import com.qihoo360.antilostwatch.receiver.ResultCallback;
import com.qihoo360.antilostwatch.verify.product.SmsKeys;
import com.qihoo360.antilostwatch.lexer.ProtocolMessage;

class RegistSmsReceiver implements ResultCallback {

	final RegistActivity activity;
    
    RegistSmsReceiver(RegistActivity a) {
    	activity = a;
    }
    
	@Override
	public void onResult(ProtocolMessage msgResult) {
		String verify_prefix = SmsKeys.VERIFY_PREFIX.getToken().getType();
		String prefixValue = (String) msgResult.getTokens().get(verify_prefix);
		
		String verify_num = SmsKeys.VERIFY_NUM.getToken().getType();
		String codeValue = (String) msgResult.getTokens().get(verify_num);
		
		// Both tokens must be non-empty. matches() requires the whole prefix to fit: an optional
		// leading 360, the fixed sender text, and one optional ':', '|' or full-width '：'.
		if (!TextUtils.isEmpty(codeValue) && !TextUtils.isEmpty(prefixValue) && prefixValue.matches("((360)?安全中心([:|：])?)")) {
			activity.smsCodeEdit.setText(codeValue);
			activity.smsCodeEdit.setSelection(codeValue.length());
		}
	}

}
