package com.qihoo360.antilostwatch.verify.product;

import com.qihoo360.antilostwatch.lexer.Token;
import com.qihoo360.antilostwatch.lexer.TokenSource;

/**
 * Token rules for a verification SMS such as "【Company】Sender：code 123456": the bracketed
 * company name, the sender label before the code (no digits, up to an optional colon), and the
 * code of 4 to 8 digits. A token's type is the key it is stored under in the ProtocolMessage.
 */
public enum SmsKeys implements TokenSource {
    /**
     * Matches full-width 【】 or ASCII [] brackets, and the brackets belong to the token.
     */
    COMPANY_NAME("company_name", "(【[^】]+】)|(\\[[^\\]]+\\])"),
    /**
     * Stops at digits, spaces, brackets and Chinese or ASCII punctuation, so it never takes in the
     * code; the colon is kept.
     */
    VERIFY_PREFIX("verify_prefix", "[^【】\\[\\]\\d\\s,，.。:：]+[:：]?"),
    /**
     * Java's \d takes ASCII digits only.
     */
    VERIFY_NUM("verify_num", "\\d{4,8}");

    private final Token token;

    SmsKeys(String type, String pattern) {
        token = new Token(type, pattern);
    }

    @Override
    public Token getToken() {
        return token;
    }
}
