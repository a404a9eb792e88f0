package com.qihoo360.antilostwatch.plugin.apk;

import com.qihoo360.antilostwatch.WatchApplication;

/**
 * The payment plugin apk that the install dialog hands to the system installer.
 */
public class PluginApk {
    public static String apkPath = WatchApplication.getFilesDirPath() + "/plugin/pay_plugin.apk";
}
