/*
 * Ordered map from token type to value, filled by Lexer.
 */
package com.qihoo360.antilostwatch.lexer;

import java.util.LinkedHashMap;
import java.util.Map;

public class ProtocolMessage {
	Map tokens = new LinkedHashMap();

	public final Map getTokens() {
		return tokens;
	}

	public void addToken(String type, String value) {
		if (tokens.get(type) == null) {
			tokens.put(type, value);
		} else {
			// A repeated type is stored as the type plus 1, so a third A replaces the A1 value.
			type = type + "1";

			tokens.put(type, value);
		}
	}
}
