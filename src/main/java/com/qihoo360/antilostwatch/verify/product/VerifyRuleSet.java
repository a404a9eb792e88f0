package com.qihoo360.antilostwatch.verify.product;

import com.qihoo360.antilostwatch.lexer.Lexer;
import com.qihoo360.antilostwatch.lexer.ProtocolMessage;
import com.qihoo360.antilostwatch.lexer.Tokenizer;

/**
 * Splits an SMS body into the SmsKeys tokens.
 */
public class VerifyRuleSet {
    /**
     * Shared by every parse call on this instance; getMessage returns this same object.
     */
    private final ProtocolMessage message = new ProtocolMessage();

    public void parse(String text) {
        Tokenizer tokenizer = new Tokenizer();
        // Rules are added in SmsKeys declaration order: company, prefix, code.
        for (SmsKeys key : SmsKeys.values()) {
            tokenizer.addRule(key.getToken());
        }
        Lexer lexer = new Lexer(message);
        lexer.setTokenizer(tokenizer);
        lexer.tokenize(text);
    }

    public ProtocolMessage getMessage() {
        return message;
    }
}
