/*
 * Splits input into tokens by trying every rule's regex at the current position and taking the
 * longest match. Characters that no rule matches are skipped one at a time.
 */
package com.qihoo360.antilostwatch.lexer;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tokenizer {
	private String input = "";
	private int position = 0;
	private ArrayList rules = new ArrayList();
	private ArrayList matches = new ArrayList();

	public Tokenizer() {
		position = 0;
	}

	private Token match(String text, Token rule) {
		Token newToken = null;

		// The pattern is compiled again on each call.
		Pattern pat = Pattern.compile(rule.getPattern());
		Matcher mat = pat.matcher(text);
		if (mat.find()) {
			String value = mat.group();
			// find returns the leftmost match, so a rule counts only if that match starts at the
			// current position and is nonempty, since an empty match would never advance.
			if (mat.start() == 0 && !TextUtils.isEmpty(value)) {
				newToken = new Token(rule);

				newToken.setValue(value);
				// The offset is the position before the match is consumed.
				newToken.setOffset(position);
			}
		}
		return newToken;
	}

	private void findMatches(String text) {
		for (Iterator i = rules.iterator(); i.hasNext();) {
			Token r = (Token) i.next();
			Token rule = r;
			Token token = match(text, rule);
			if (token != null) {
				matches.add(token);
			}
		}
	}

	public void addRule(Token rule) {
		rules.add(rule);
	}

	public void setInput(String text) {
		input = text;
	}

	/**
	 * With input length 5, scanning stops at position 5, once every character has been consumed.
	 */
	public boolean isAtEnd() {
		return position >= input.length();
	}

	public Token next() {
		// No rules or empty input gives EOF at once.
		if (rules.size() == 0 || TextUtils.isEmpty(input)) {
			return new Token("EOF", "EOF");
		}
		
		while (isAtEnd() == false) {
			Token token = null;
			matches.clear();
			findMatches(input.substring(position));

			int s = matches.size();

			if (s < 1) {
				// Unmatched characters are dropped without producing a token.
				++position;
			} else {
				// take the longest match
				int l = 0;
				for (int i = 0; i < s; ++i) {
					Token t = (Token) matches.get(i);
					// The strict comparison keeps the earlier rule on a tie. With rules ab and
					// a[a-z]* on abc, abc wins and the position advances by 3.
					if (t.getValue().length() > l) {
						l = t.getValue().length();
						token = t;
					}
				}
				position += l;
				return token;
			}
		}
		return new Token("EOF", "EOF");
	}
}
