/*
 * Opens an app store, either through the store package's own launch intent or through a fixed
 * activity inside the security-center package. Both paths pass the same extras: start type, index
 * 40, the caller's package, a URL and a category name. Each launch method catches any exception
 * and reports failure as false instead of throwing. isAppStoreInstalled lets a caller check the
 * store's presence and minimum versionCode before the direct launch.
 */
package com.qihoo360.antilostwatch.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppStoreLauncher {
	/**
	 * 是否已安装版本满足要求的应用商店
	 * @param context
	 * @return
	 */
	public static boolean isAppStoreInstalled(final Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.qihoo.appstore", 0);
            // A store that is installed but has a lower versionCode also counts as not installed.
            return packageInfo.versionCode >= 109019801;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
	
	public static boolean launchAppStore(final Context context, final String urlString, final String catName, final int startType) {
        boolean isLaunched = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            // getLaunchIntentForPackage returns null when the package is absent; the next line
            // then throws, the exception is caught, and the method returns false.
            Intent intent = packageManager.getLaunchIntentForPackage("com.qihoo.appstore");
            // NEW_TASK lets the launch work from a non-Activity context such as the application
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("from_out_side_start_type", startType);
            intent.putExtra("start_activity_index", 40);
            intent.putExtra("from_out_side", context.getPackageName());
            intent.putExtra("urlString", urlString);
            intent.putExtra("catName", catName);
            context.startActivity(intent);
            isLaunched = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isLaunched;
    }
	
	/** 
     * 通过安全中心打开应用商店 
     */  
    public static boolean launchAppStoreFromSafe(Context context, String data1, String data2, int startType) {  
        boolean isOk = false;  
        try {  
            Intent intent = new Intent();  
            // An explicit component. If that package or activity is missing, startActivity throws
            // ActivityNotFoundException, which is caught and turned into false.
            intent.setComponent(new ComponentName("com.qihoo360.mobilesafe", "com.qihoo.appstore.activities.MainActivity"));  
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
            intent.putExtra("from_out_side_start_type", startType);  
            intent.putExtra("start_activity_index", 40);  
            intent.putExtra("from_out_side", context.getPackageName());  
            intent.putExtra("urlString", data1);  
            intent.putExtra("catName", data2);  
            context.startActivity(intent);  
            isOk = true;  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        return isOk;  
    } 
}
