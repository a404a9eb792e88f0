package com.qihoo360.antilostwatch.protocol.message.codec;

import com.qihoo360.antilostwatch.lexer.Lexer;
import com.qihoo360.antilostwatch.lexer.ProtocolMessage;
import com.qihoo360.antilostwatch.lexer.Tokenizer;

/**
 * Splits a watch version string into the MessageField tokens.
 */
public class MessageParser {
    private final ProtocolMessage message = new ProtocolMessage();

    /**
     * Each call builds a new tokenizer but feeds the one ProtocolMessage held by this parser.
     */
    public void parse(String text) {
        Tokenizer tokenizer = new Tokenizer();
        for (MessageField field : MessageField.values()) {
            tokenizer.addRule(field.getToken());
        }
        Lexer lexer = new Lexer(message);
        lexer.setTokenizer(tokenizer);
        lexer.tokenize(text);
    }

    public ProtocolMessage getMessage() {
        return message;
    }
}
