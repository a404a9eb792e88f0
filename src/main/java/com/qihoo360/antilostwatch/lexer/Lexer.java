/*
 * Runs a Tokenizer over a string and records the type and value of each accepted token in a
 * ProtocolMessage. A token whose type has a registered handler is then re-scanned with that
 * handler's tokenizer, so its sub-tokens are recorded right after it in the same message.
 * setTokenizer must be called before tokenize.
 */
package com.qihoo360.antilostwatch.lexer;

import java.util.LinkedHashMap;

public class Lexer {
	private ProtocolMessage collector = null;
	/**
	 * Maps a token type to its TokenizerProvider; lookups go by type.
	 */
	private LinkedHashMap handlers = new LinkedHashMap();
	private Tokenizer tokenizer = null;
	/**
	 * Assigned only in the constructor, so every token is collected.
	 */
	private TokenFilter filter = null;

	public Lexer(ProtocolMessage __collector) {
		collector = __collector;
		filter = new AcceptAllFilter();
	}

	private void tokenizeWith(Tokenizer __tokenizer, String __string) {
		__tokenizer.setInput(__string);

		while (__tokenizer.isAtEnd() == false) {
			Token token = __tokenizer.next();
			if(token == null){
				continue;
			}
			// The EOF token ends this level of scanning and is never recorded.
			if (token.getType().equals("EOF")){
				break;
			}

			if (filter.accept(token)){
				collector.addToken(token.getType(), token.getValue());
			}

			if (handlers.containsKey(token.getType())) {
				TokenizerProvider p = (TokenizerProvider) handlers.get(token
						.getType());
				Tokenizer tokenizer_embedded = p.getTokenizer();
				tokenizeWith(tokenizer_embedded, token.getValue());
			}
		}
	}

	public ProtocolMessage getCollector() {
		return collector;
	}

	public void setTokenizer(Tokenizer newTokenizer) {
		tokenizer = newTokenizer;
	}

	public void tokenize(String aString) {
		tokenizeWith(tokenizer, aString);
	}

	public void addHandler(String aTokenType, TokenizerProvider aTokenizer) {
		handlers.put(aTokenType, aTokenizer);
	}
}
