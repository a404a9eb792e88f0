/*
 * Parcelable holder of a launch type and string params, used to open screens. fillIntent copies
 * them into an Intent, with the type under "lanch_acitivity_type". The Parcel constructor reads
 * fields in the order writeToParcel writes them.
 */
package com.qihoo360.antilostwatch.entryappinternal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Set;

/**
 * 
 * @ClassName: LanchParamAbs 
 * @Description: 跳转界面传递的参数
 */
public class LanchParamAbs implements Parcelable{
	/**
	 * The default -1 matches no ActivityMap key.
	 */
	private int launchType = -1;
	private Bundle params = new Bundle();
	
	public static final Creator CREATOR = new ParamCreator();
	
	public LanchParamAbs() {
		
	}
	

	
	public LanchParamAbs(Parcel in) {
		launchType = in.readInt();
		// The read order must match writeToParcel: the int first, then the Bundle.
		params = in.readBundle();
	}
	
	public int getLaunchType(){
		return launchType;
	}
	
	public Object getParam(String key){
		return params.get(key);
	}

	public void setLaunchType(int launchType){
		this.launchType = launchType;
	}

	public void fillIntent(Intent intent) {	
		intent.putExtra("lanch_acitivity_type", launchType);
		Set<String> keys  = params.keySet();
		for(String key: keys){
			String value = params.getString(key);
			// Empty values are skipped, so the receiver sees those keys as absent.
			if(TextUtils.isEmpty(value)){
				continue;
			}
			intent.putExtra(key, value);
		}
	}

	public void putParam(String key, Object value){
		// A null value throws NullPointerException; putParam("uid", 42) stores "42".
		params.putString(key, value.toString());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(launchType);
		dest.writeBundle(params);
	}
}
