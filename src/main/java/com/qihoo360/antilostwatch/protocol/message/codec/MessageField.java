package com.qihoo360.antilostwatch.protocol.message.codec;

import com.qihoo360.antilostwatch.lexer.Token;
import com.qihoo360.antilostwatch.lexer.TokenSource;

/**
 * Token rules for a watch version string such as "W461_GSM4.1.40_...": the model before "_GSM"
 * and the dotted version number after it.
 */
public enum MessageField implements TokenSource {
    /**
     * The lookahead keeps "_GSM" out of the token, so "W461_GSM..." gives "W461".
     */
    VER_TYPE("ver_type", "[A-Z]\\d{3}(?=_GSM)"),
    /**
     * At least one dot is needed, so "461" alone does not match while "4.1.40" does.
     */
    VER_CODE("ver_code", "\\d+(\\.\\d+)+");

    private final Token token;

    MessageField(String type, String pattern) {
        token = new Token(type, pattern);
    }

    @Override
    public Token getToken() {
        return token;
    }
}
