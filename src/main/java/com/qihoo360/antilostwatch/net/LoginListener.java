/*
 * Login callbacks; LoginRequest calls onFailed for errno 5010 and 5011.
 */
package com.qihoo360.antilostwatch.net;

public interface LoginListener extends ResponseListener {

	void onLoginSuccess(LoginResult result);

	void onFailed();
	
}
