/*
 * ResponseListener variant that receives user details as a LoginResult.
 */
package com.qihoo360.antilostwatch.net;

public interface UserInfoCallback extends ResponseListener {
	void onUserInfo(LoginResult result);
}
