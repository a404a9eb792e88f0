/*
 * Decides for each token whether Lexer adds it to the message.
 */
package com.qihoo360.antilostwatch.lexer;

public interface TokenFilter 
{
	boolean accept(Token aToken);
}
