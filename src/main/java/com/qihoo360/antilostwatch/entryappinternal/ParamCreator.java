/*
 * Creator used through LanchParamAbs.CREATOR: it rebuilds an instance with the Parcel constructor
 * and allocates typed arrays of the requested size.
 */
package com.qihoo360.antilostwatch.entryappinternal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 
 * @ClassName: ParamCreator 
 */
final class ParamCreator implements Parcelable.Creator{

	@Override
	public LanchParamAbs createFromParcel(Parcel source) {
		return new LanchParamAbs(source);
	}

	@Override
	public LanchParamAbs[] newArray(int size) {
		return new LanchParamAbs[size];
	}
	
}
