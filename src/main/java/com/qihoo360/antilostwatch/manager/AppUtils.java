/*
 * Static helpers for screen units, version strings, package and process lookup, and launching
 * another installed app. It also performs a self-check: a stored Base64 sample is decrypted with
 * the public key of the app's own signing certificate and compared with a fragment of an MD5
 * digest. It tries the certificate from getPackageInfo first and falls back to the
 * installed-package list. Failures are mostly swallowed and reported as null, "" or false.
 */
package com.qihoo360.antilostwatch.manager;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;

import com.qihoo.messenger.util.Md5Util;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.entryappinternal.LanchParamAbs;
import com.qihoo360.antilostwatch.ui.activity.WebActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Base64;

public class AppUtils {
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // The cast truncates. For example, 10dp at density 1.5 gives 15, and 3dp at density 1.33
        // gives 3.99, which becomes 3.
        return (int) (dp * density);
    }

    public static String getAppVersionTag() {
        String verName = getVersionName(WatchApplication.appContext);
        // Drops the last dot-separated part: "2.3.1" becomes "2.3", giving "Elder-Android-2.3". A
        // name with no dot, such as "1", is kept whole, and "" yields "Elder-Android-".
        if (verName != null && verName.indexOf(".") > 0) {
            verName = verName.substring(0, verName.lastIndexOf("."));
        }
        return "Elder-Android-" + verName;
    }

    public static String getPackageNameFromApk(Context context, String absPathFile) {
        if (new File(absPathFile).exists()) {
            try {
                PackageManager pm = context.getPackageManager();
                // Returns null for a file it cannot parse; the resulting NullPointerException is
                // caught, so the method returns null.
                PackageInfo info = pm.getPackageArchiveInfo(absPathFile, PackageManager.GET_ACTIVITIES);
                return info.packageName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 根据包名启动应用
     *
     * @param context       上下文对象
     * @param packageName   要启动的应用包名
     * @param lanchParamAbs 启动参数，可为null
     */
    public static void launchAppByPackage(Context context, String packageName, LanchParamAbs lanchParamAbs) {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(packageName);
        // Finds the package's launcher activities; only the first match is started, and nothing
        // happens if there are none.
        final List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(intent, 0);
        if (apps != null && !apps.isEmpty()) {
            ResolveInfo ri = apps.get(0);
            if (ri != null) {
                ComponentName cn = new ComponentName(ri.activityInfo.applicationInfo.packageName,
                        ri.activityInfo.name);
                Intent launchIntent = new Intent(Intent.ACTION_MAIN);
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                launchIntent.setComponent(cn);
                // RESET_TASK_IF_NEEDED brings an existing task forward the way a home-screen tap
                // would, instead of stacking a new copy.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                // Parameters are attached only when present and their launch type is not -1.
                if (lanchParamAbs != null && lanchParamAbs.getLaunchType() != -1) {
                    launchIntent.putExtra("params_key", lanchParamAbs);
                }
                context.startActivity(launchIntent);
            }
        }
    }

    /**
     * 在最顶端的Activity的包名跟应用包名相同的情况下，判断应用是否在前台
     *
     * @param context 上下文对象
     * @return 应用是否在前台
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> running_task_info_list = am.getRunningTasks(1);
        if (!running_task_info_list.isEmpty() && running_task_info_list.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
            return true;
        }
        return false;
    }

    /**
     * 获取签名
     *
     * @param context 上下文对象
     * @param mode    0：通过getPackageInfo获取当前应用的签名  其他：从已安装应用列表中查找当前应用的签名
     * @return 签名字节，获取失败时为null
     */
    private static byte[] getSignatureBytes(Context context, int mode) {
        if (mode == 0) {
            try {
                PackageInfo packageinfo = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(),
                                PackageManager.GET_SIGNATURES);
                // Only the first signature is used.
                Signature appSignature = packageinfo.signatures[0];
                return appSignature.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // A second route to the same data: it scans every installed package for this app's
                // own name.
                List<PackageInfo> packageList = context.getPackageManager().getInstalledPackages(
                        PackageManager.GET_SIGNATURES
                );
                for (PackageInfo pi : packageList) {
                    if (pi.packageName.equals(context.getPackageName())) {
                        Signature appSignature = pi.signatures[0];
                        return appSignature.toByteArray();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached on an exception, or when the scan does not find this package.
        return null;
    }

    public static byte[] decryptWithSignature(Context context, byte[] content, int mode) {
        try {
            byte[] sig = getSignatureBytes(context, mode);
            if (sig != null) {
                // The signature bytes are parsed as a DER-encoded X.509 certificate, and its RSA
                // public key is used below.
                final CertificateFactory cf = CertificateFactory.getInstance("X.509");
                X509Certificate cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(sig));
                PublicKey key = cert.getPublicKey();
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.DECRYPT_MODE, key);
                // Decrypting with the public key recovers only data encrypted with the matching
                // private key. Bad padding or a wrong key throws, and the exception is swallowed,
                // so the method returns null.
                return cipher.doFinal(content);
            }
        } catch (Exception e) {
        }

        return null;
    }

    public static String getVersionName(Context context) {
        String verName = "";
        try {
            PackageManager pm = context.getPackageManager();
            verName = pm.getPackageInfo(context.getPackageName(), 0).versionName;
            // A null or empty versionName is normalised to "", so the method never returns null.
            if (verName == null || verName.length() <= 0) {
                verName = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verName;
    }

    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches this process's pid against the running processes; returns null if none matches.
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    public static boolean checkSignatureMatch(Context context) {
        //直接验证签名
        boolean isMatch = false;
        String signSample = WebActivity.SIGN_SAMPLE_PREFIX + "cOI7yr0" + CommonUtils.getSignSampleSuffix();
        String realContent = WatchApplication.TAG + ".getOfflineWaittingList()";
        // Takes characters 5 to 11 of the lowercase hex digest, seven characters. A digest
        // starting "0123456789abcdef" yields "56789ab".
        String realSign = Md5Util.md5(realContent).toLowerCase().substring(5, 12);
        // The decrypted bytes must equal that seven-character fragment for the check to pass.
        byte[] decryptV1 = decryptWithSignature(context, Base64.decodeBase64(signSample.getBytes()), 0);
        if (decryptV1 != null) {
            isMatch = realSign.equals(new String(decryptV1));
        }
        // The installed-package route is tried only when the first attempt failed or did not
        // match.
        if (!isMatch) {
            byte[] decryptV2 = decryptWithSignature(context, Base64.decodeBase64(signSample.getBytes()), 1);
            if (decryptV2 != null) {
                isMatch = realSign.equals(new String(decryptV2));
            }
        }
        return isMatch;
    }
}
