/*
 * Supplies the Tokenizer that Lexer uses to re-scan values of a handled type.
 */
package com.qihoo360.antilostwatch.lexer;

public interface TokenizerProvider {
	Tokenizer getTokenizer();
}
