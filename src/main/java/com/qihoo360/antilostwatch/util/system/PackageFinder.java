/*
 * Looks for one payment package among the installed apps, using the given context.
 */
package com.qihoo360.antilostwatch.util.system;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;

import java.util.List;

public class PackageFinder {

	protected Context context = null;
	protected Handler handler = null;

	public PackageFinder(Context context, Handler handler){
		this.context = context;
		this.handler = handler;
	}
	
	public String findPayPackage(){
		// Flag 0 asks for basic package info only.
		List<PackageInfo> pinfoList = context.getPackageManager(). getInstalledPackages(0);
		for(PackageInfo packageInfo:pinfoList){
			// Matches case-insensitively but returns a different fixed package name; null means no
			// match was found.
			if(packageInfo.packageName.equalsIgnoreCase("com.qihoo360pp.qihoopay")){
				return "com.qihoopay.pay";
			}
		}
		return null;
	}
}
