/*
 * Filter that accepts every token; Lexer installs it in its constructor.
 */
package com.qihoo360.antilostwatch.lexer;

public class AcceptAllFilter implements TokenFilter 
{
	public AcceptAllFilter()
	{
		
	}
	
	@Override
	public boolean accept(Token token)
	{
		return true;
	}
}
