package com.qihoo360.antilostwatch.update;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.manager.AppUtils;
import com.qihoo360.antilostwatch.manager.ServerApi;
import com.qihoo360.antilostwatch.receiver.UpdateReceiver;

import java.io.File;

import org.json.JSONObject;

/**
 * Checks the update server for a new app version and downloads it, reporting to UpdateReceiver
 * with the update actions it handles (product "elderguard").
 * <p>
 * The check is GET {ServerApi.getServerUrl()}/app/update?product=elderguard&version={versionName}
 * (plus the m2 sign ServerApi.fetch adds), answered with plain JSON:
 * {"retcode":0,"version":"1.2.0","desc":"...","size":1234567,"url":"http://.../app.apk","force":0}.
 * A version greater than the installed one is announced; retcode != 0 is an error.
 */
public class UpdateManager {
    private static final String ACTION_PREFIX = "com.qihoo.antivirus.update.action.";
    private static final String PRODUCT = "elderguard";

    /** true while an apk download runs */
    public static boolean updating = false;

    /**
     * Set when a check finds a newer version and never cleared here, so a later "no new version"
     * answer leaves it in place.
     */
    private static UpdateInfo latest = null;
    private static String latestUrl = null;
    private static Thread checkThread = null;
    private static ApkDownloader downloader = null;

    /**
     * Starts a check on a background thread.
     *
     * @return 0 when started (or one is running), -1 without a network connection
     */
    public static synchronized int checkForUpdate(Context context, int from) {
        // With no network this returns -1 at once, starts nothing and sends no broadcast.
        if (!isNetworkConnected(context)) {
            return -1;
        }
        // At most one check runs at a time; a call made while one runs gets that check's answer.
        if (checkThread == null || !checkThread.isAlive()) {
            // Uses the application context, so the thread does not hold the calling activity.
            checkThread = new Thread(new CheckTask(context.getApplicationContext()));
            checkThread.start();
        }
        return 0;
    }

    /**
     * True once a check has found a version that can be downloaded.
     */
    public static boolean isUpdateProcessRunning(Context context) {
        return latest != null && latestUrl != null;
    }

    public static void requestUpdate(Context context) {
        checkForUpdate(context, 1);
    }

    public static synchronized void startDownload(Context context) {
        // Does nothing without a found URL or while a download runs; updating then keeps its
        // value.
        if (latestUrl == null || (downloader != null && downloader.isAlive())) {
            return;
        }
        Context app = context.getApplicationContext();
        // Set before the thread starts, so a read of updating right after this call already sees
        // the download.
        updating = true;
        downloader = new ApkDownloader(latestUrl, getApkPath(app), new UpdateDownloadListener(app));
        downloader.start();
    }

    public static synchronized void stopUpdate(Context context) {
        if (downloader != null) {
            // The thread stops at its next read, reports onCancel rather than an error, and
            // deletes its temp file. Dropping the reference lets startDownload begin again before
            // the old thread ends.
            downloader.cancel();
            downloader = null;
        }
        updating = false;
    }

    static String getApkPath(Context context) {
        // The external cache is null when unavailable, and then the internal cache is used. The
        // file name is always the same, so a new download replaces the previous apk.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return new File(dir, "update.apk").getAbsolutePath();
    }

    static void sendEvent(Context context, String name, Intent extras) {
        // The given intent itself is changed and sent. For example, "ERROR_E" goes out as
        // com.qihoo.antivirus.update.action.ERROR_E.
        Intent intent = extras != null ? extras : new Intent();
        intent.setAction(ACTION_PREFIX + name);
        // An explicit class, so the broadcast reaches only UpdateReceiver.
        intent.setClass(context, UpdateReceiver.class);
        intent.putExtra("product", PRODUCT);
        context.sendBroadcast(intent);
    }

    /**
     * @return &gt; 0 when version a is newer than b; parts compare as numbers, missing parts as 0
     */
    static int compareVersion(String a, String b) {
        // Returns the first difference, not just its sign. "1.10" against "1.9" gives 10 - 9 = 1;
        // "1.2" against "1.2.0" gives 0; null compares like "0".
        String[] pa = a == null ? new String[0] : a.split("\\.");
        String[] pb = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int d = toInt(pa, i) - toInt(pb, i);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int toInt(String[] parts, int i) {
        try {
            // A part that is not a number, such as "2-beta", counts as 0.
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // Any failure, such as a missing permission, counts as not connected.
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    private static class CheckTask implements Runnable {
        private final Context context;

        CheckTask(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            String current = AppUtils.getVersionName(context);
            String url = ServerApi.getServerUrl() + "/app/update?product=" + PRODUCT + "&version="
                    + current;
            try {
                // A body that is not JSON throws here and ends as error -1 below.
                JSONObject json = new JSONObject(ServerApi.fetch(url));
                // A missing retcode counts as an error, since the default is 1.
                if (json.optInt("retcode", 1) != 0) {
                    Intent error = new Intent();
                    // A missing errcode is sent as "0".
                    error.putExtra("error_code", String.valueOf(json.optInt("errcode")));
                    sendEvent(context, "ERROR_E", error);
                    return;
                }
                // Saved only for an accepted answer, never for an error.
                WatchApplication.getPreferences().saveLastCheckTime(System.currentTimeMillis());
                // A missing version reads as "". That compares below any installed version, so it
                // is never announced.
                String version = json.optString("version");
                // UpdateReceiver keeps hasUpdateNotice per instance: "check over" (its 3 s "no new
                // version" timeout) goes out only when there is no notice
                if (compareVersion(version, current) <= 0) {
                    sendEvent(context, "UPDATE_CHECK_OVER_E", null);
                } else {
                    UpdateInfo info = new UpdateInfo();
                    info.setVersion(version);
                    info.setDescription(json.optString("desc"));
                    info.setSize(json.optString("size"));
                    info.setForce(json.optString("force"));
                    latest = info;
                    latestUrl = json.optString("url");
                    Intent notice = new Intent();
                    notice.putExtra("app_desc", info.getDescription());
                    // Size and force go out as text, for example "0" when the server sent neither.
                    notice.putExtra("app_size", String.valueOf(info.getSize()));
                    notice.putExtra("app_version", version);
                    notice.putExtra("force", String.valueOf(info.getForce()));
                    sendEvent(context, "UPDATE_NOTICE_E", notice);
                }
            } catch (Exception e) {
                // Network failures, parse failures and a missing response all end as error_code
                // "-1".
                e.printStackTrace();
                Intent error = new Intent();
                error.putExtra("error_code", "-1");
                sendEvent(context, "ERROR_E", error);
            }
        }
    }

    private static class UpdateDownloadListener implements ApkDownloadListener {
        private final Context context;
        /**
         * Starts at -1, so the first report (step 0) always goes out.
         */
        private int lastStep = -1;

        UpdateDownloadListener(Context context) {
            this.context = context;
        }

        @Override
        public void onStart(int length) {
        }

        @Override
        public void onProgress(int download, int total) {
            // one report per whole percent (per 64 KB when the length is unknown)
            int step = total > 0 ? (int) (download * 100L / total) : download >> 16;
            // With total 2 000 000, 19 999 bytes is step 0 and 20 000 is step 1. The 100L keeps
            // download * 100 from overflowing an int past about 21 MB.
            if (step == lastStep) {
                return;
            }
            lastStep = step;
            Intent progress = new Intent();
            // Sent as long extras; total is -1 when the length is unknown.
            progress.putExtra("current", (long) download);
            progress.putExtra("total", (long) total);
            sendEvent(context, "APP_PROGRESS_E", progress);
        }

        @Override
        public void onComplete() {
            // Cleared before the broadcast, so the receiver already sees no download running.
            updating = false;
            Intent over = new Intent();
            over.putExtra("app_path", getApkPath(context));
            sendEvent(context, "UPDATE_OVER_E", over);
        }

        @Override
        public void onError(String e) {
            Intent error = new Intent();
            // Carries the exception's message, such as "http 404" for an answer that is not OK.
            error.putExtra("error_code", e);
            sendEvent(context, "ERROR_E", error);
            updating = false;
        }

        @Override
        public void onCancel() {
            updating = false;
        }
    }
}
