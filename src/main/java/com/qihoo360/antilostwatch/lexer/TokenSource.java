/*
 * Interface for any object that hands out a Token through getToken.
 */
package com.qihoo360.antilostwatch.lexer;

public interface TokenSource {
	Token getToken();
}
