/*
 * Auto-fills the SMS code field from a parsed incoming message. It reads the prefix and code
 * tokens by their key types, and only when both are non-empty and the prefix matches the sender
 * pattern does it set the code and move the cursor to its end.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.text.TextUtils;

import com.qihoo360.antilostwatch.verify.product.SmsKeys;
import com.qihoo360.antilostwatch.lexer.ProtocolMessage;
import com.qihoo360.antilostwatch.receiver.ResultCallback;

class FindPasswordSmsListener implements ResultCallback {
    final FindPasswordActivity activity;

    FindPasswordSmsListener(FindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ProtocolMessage message) {
        String key = SmsKeys.VERIFY_PREFIX.getToken().getType();
        String prefix = (String) message.getTokens().get(key);
        String numKey = SmsKeys.VERIFY_NUM.getToken().getType();
        String num = (String) message.getTokens().get(numKey);
        if (!TextUtils.isEmpty(num) && !TextUtils.isEmpty(prefix)) {
            // only fill in codes sent by the 360 security center
            String regx = "((360)?安全中心([:|：])?)";
            if (prefix.matches(regx)) {
                activity.smsCodeInput.setText(num);
                activity.smsCodeInput.setSelection(num.length());
            }
        }
    }
}
