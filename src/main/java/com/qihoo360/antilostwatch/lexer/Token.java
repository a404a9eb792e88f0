/*
 * A token is either a rule, made of a type and a regex pattern, or a matched copy of a rule that
 * carries the matched text and its input offset.
 */
package com.qihoo360.antilostwatch.lexer;

public class Token {
	private String type;
	private String pattern;
	private String value;
	private int offset = 0;

	public Token(String aType, String aPattern) {
		type = aType;
		pattern = aPattern;
	}

	/**
	 * Copies all four fields, so the rule itself stays unchanged while the match gets its value.
	 */
	public Token(Token muse) {
		type = muse.getType();
		pattern = muse.getPattern();
		value = muse.getValue();
		offset = muse.getOffset();
	}

	public String getValue() {
		return value;
	}

	public void setOffset(int newOffset) {
		offset = newOffset;
	}

	public void setValue(String newValue) {
		value = newValue;
	}

	public String getPattern() {
		return pattern;
	}

	public String getType() {
		return type;
	}

	public int getOffset() {
		return offset;
	}
}
