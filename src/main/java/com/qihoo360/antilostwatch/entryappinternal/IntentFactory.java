/*
 * Builds Intents for a LanchParamAbs. Types 1 and 2 must pass param checks first, and a failed
 * check returns null. getActivityClass resolves a launch type through the shared ActivityMap.
 */
package com.qihoo360.antilostwatch.entryappinternal;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * 
 * @ClassName: IntentFactory 
 */
public class IntentFactory {

	/**
	 * A single static, mutable map shared by all callers.
	 */
	public static final HashMap activityMap = new ActivityMap();
	
	public static Intent createIntent(Context context, LanchParamAbs lanchParam, Class activityClass){
		if(lanchParam == null || activityClass == null){
			return null;
		}
		// Type 1 needs uid and userName. Type 2 also needs numeric msg_id and type. Every other
		// type is not checked.
		switch(lanchParam.getLaunchType()){
		case 1:
			if(!hasUserInfo(lanchParam)){
				return null;
			}
			break;
		case 2:
			if(!isValidMessage(lanchParam)){
				return null;
			}
			break;
		}
		Intent intent = new Intent(context, activityClass);
		// Copies the launch type and the non-empty params into the Intent.
		lanchParam.fillIntent(intent);
		return intent;
	}
	
	public static Class getActivityClass(int launchType){
		// The int autoboxes to Integer to match ActivityMap keys; an unknown type returns null.
		return (Class) activityMap.get(launchType);
	}

	/**
	 * must have "uid" and "userName" as keys in LanchParamAbs
	 */
	private static boolean hasUserInfo(LanchParamAbs param){
		if(param == null){
			return false;
		}
		String userId = (String)param.getParam("uid");
		String userName = (String)param.getParam("userName");
		// Both values must be non-null and non-empty.
		return (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userName));
	}
	
	/**
	 * must have "msg_id", "type" and the user info as keys in LanchParamAbs
	 */
	private static boolean isValidMessage(LanchParamAbs param){
		if(!hasUserInfo(param)){
			return false;
		}
		try{
			// The String casts hold because putParam stores every value as a string. A missing or
			// non-numeric value throws, is caught, and the check fails; "15" and "3" pass, while
			// "-1" in either is rejected.
			int msgId = Integer.parseInt((String)param.getParam("msg_id"));		
			int msgType = Integer.parseInt((String)param.getParam("type"));
			return (msgId != -1 && msgType != -1);
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
}
