package com.qihoo360.antilostwatch.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * Reads the build channel and hands a downloaded apk to the system installer.
 */
public class ChannelUtil {

    /**
     * @return the "CHANNEL" meta-data of the application, "" when there is none
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // A meta-data value of any type, a number included, comes back as its toString text.
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                return info.metaData.get("CHANNEL").toString();
            }
        } catch (Exception e) {
            // A missing package or any other failure is only logged, and the caller gets "".
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Hands the apk at path to the system installer.
     */
    public static void installApk(Context context, String path) {
        // A null path or a missing file does nothing, for example before a download has finished.
        if (path == null || !new File(path).exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the context may be an application context and not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        // If the device has no activity for the apk type, the failure is only logged.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
