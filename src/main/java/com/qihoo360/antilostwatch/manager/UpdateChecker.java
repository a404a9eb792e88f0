/*
 * Keeps per-model firmware update info from the update server and answers whether a watch needs
 * upgrading. checkUpdate fetches the JSON on a background thread through UpdateCheckTask, which
 * fills updateInfos and saves the raw JSON. getUpdateInfo re-parses that saved JSON whenever the
 * map is empty. hasNewVersion maps the watch's version string to a firmware model name, looks up
 * that model's info and compares version numbers. hasPendingUpdate also checks that the newest
 * version differs from the one cached for that user.
 */
package com.qihoo360.antilostwatch.manager;

import android.content.Context;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.cache.CacheUtil;
import com.qihoo360.antilostwatch.dao.model.User;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateChecker {
    private static UpdateChecker instance = null;

    /**
     * The running check thread, if any; checkUpdate starts a new one only when this is null or has
     * finished.
     */
    private Thread checkThread;

    /**
     * Maps firmware model name to UpdateInfo; UpdateCheckTask writes it on its own thread and
     * getUpdateInfo reads it.
     */
    Map updateInfos;

    /**
     * Chosen once at class load: the debug server when debug is enabled, otherwise the default
     * host, with the same path appended to either.
     */
    static String updateUrl = (com.qihoo360.antilostwatch.update.DebugConfig.isDebugEnabled() ? com.qihoo360.antilostwatch.update.DebugConfig.getServiceServer() : "https://watch-updates.example") + "/checkupdate/rom";

    private UpdateChecker() {
    }

    public static UpdateChecker getInstance() {
        if (instance == null) {
            instance = new UpdateChecker();
        }

        return instance;
    }

    /**
     * Expects a JSON object keyed by model name. Each value holds version, timestamp, url and an
     * optional logs array of strings. The logs become numbered lines, so ["a","b"] gives "1. a\n2.
     * b". Any exception ends the whole parse but keeps the entries already added, so null or
     * invalid JSON gives an empty map. That includes a non-object value or a non-string log entry.
     */
    final Map parseUpdateInfos(String json) {
        Map infos = new HashMap();
        try {
            JSONObject vJson = new JSONObject(json);
            String model = null;
            for (Iterator it = vJson.keys(); it.hasNext(); ) {
                model = it.next().toString();
                JSONObject info = vJson.getJSONObject(model);
                if (info != null) {
                    UpdateInfo updateInfo = new UpdateInfo(this);
                    updateInfo.setModelName(model);
                    updateInfo.setVersion(info.optString("version"));
                    updateInfo.setTimestamp(info.optLong("timestamp"));
                    updateInfo.setUrl(info.optString("url"));
                    JSONArray logs = info.optJSONArray("logs");
                    if (logs != null && logs.length() > 0) {
                        StringBuffer changeLog = new StringBuffer();
                        for (int i = 0; i < logs.length(); i++) {
                            changeLog.append(i + 1).append(". ");
                            changeLog.append((String) logs.get(i)).append("\n");
                        }

                        String log = changeLog.toString();
                        // Drops the trailing newline so the log ends on its last item.
                        if (log.endsWith("\n")) {
                            log = log.substring(0, log.length() - 1);
                        }

                        updateInfo.setChangeLog(log);
                    }
                    infos.put(model, updateInfo);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return infos;
    }

    // Positive when versionB is newer than versionA.
    public int compareVersions(String versionA, String versionB) {
        // Either version being null counts as equal.
        if (versionA == null || versionB == null) {
            return 0;
        }
        String v1[] = versionA.split("\\.");
        String v2[] = versionB.split("\\.");
        // Example: "1.2.3" against "1.10" gives 10 - 2 = 8, so B is newer. "1.2" against "1.2.5"
        // gives 0, because the extra part is never compared.
        int diff = 0;
        // Compares only the parts both versions have; non-numeric parts throw.
        for (int i = 0; i < v1.length && i < v2.length; i++) {
            int partA = Integer.parseInt(v1[i]);
            int partB = Integer.parseInt(v2[i]);
            diff = partB - partA;
            if (diff != 0) {
                break;
            }
        }
        return diff;
    }

    /**
     * Returns the raw update JSON saved by saveVersion, or null if reading it fails.
     */
    public String getSavedVersion(Context context) {
        String ver = null;
        try {
            ver = SettingsStore.getInstance(context).getWatchVersionInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ver;
    }

    /**
     * Takes the text between the first "GSM" and the next underscore, so "W461_GSM1.2.3_X" gives
     * "1.2.3". With no GSM, no underscore after it, or nothing between them, the whole string is
     * returned. A null version gives an empty string.
     */
    public String extractModelCode(String ver) {
        String model = "";
        if (ver != null) {
            int code = ver.indexOf("GSM");
            if (code >= 0) {
                code += 3;
                int endPos = ver.indexOf("_", code);
                if (endPos > 0) {
                    model = ver.substring(code, endPos);
                }
            }

            if (model == null || model.length() == 0) {
                model = ver;
            }
        }

        return model;
    }

    public void saveVersion(Context context, String ver) {
        try {
            SettingsStore.getInstance(context).setWatchVersionInfo(ver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs at most one check at a time: a call made while a check is running is ignored, and its
     * callback is never called.
     */
    public void checkUpdate(UpdateCheckCallback callback) {
        if (checkThread == null || !checkThread.isAlive()) {
            UpdateCheckTask task = new UpdateCheckTask(this, callback);
            checkThread = new Thread(task);
            checkThread.start();
        }
    }

    /**
     * True only when the user's model has update info and that version is greater, part by part,
     * than the watch's own. An unknown model gives false. A non-numeric version part makes
     * compareVersions throw out of this method.
     */
    public boolean hasNewVersion(User user) {
        boolean newVersion = false;
        if (user != null) {
            String model = modelOf(user);
            UpdateInfo info = getUpdateInfo(model);
            if (info != null) {
                int diff = compareVersions(extractModelCode(user.getVer()), info.getVersion());
                if (diff > 0) {
                    newVersion = true;
                }
            }
        }
        return newVersion;
    }

    public String modelOf(User user) {
        return user == null ? null : firmwareNameOf(user.getVer());
    }

    /**
     * Maps a version prefix to the model key used for updateInfos. For W361 the digit after GSM
     * decides, with 0 and 1 sharing one key. An unknown prefix gives null.
     */
    public String firmwareNameOf(String ver) {
        String modelName = null;
        if (ver != null) {
            if (ver.startsWith("W461_GSM")) {
                modelName = "watch461_mt60d_ublox";
            } else if (ver.startsWith("W362_GSM")) {
                modelName = "watch362_mt60d_ublox";
            } else if (ver.startsWith("W361_GSM0")) {
                modelName = "watch361_mt60d_ublox";
            } else if (ver.startsWith("W361_GSM1")) {
                modelName = "watch361_mt60d_ublox";
            } else if (ver.startsWith("W361_GSM2")) {
                modelName = "watch361_mt60d_ublox_2";
            } else if (ver.startsWith("L501_GSM")) {
                modelName = "watch501_mt60d_ublox";
            }
        }
        return modelName;
    }

    /**
     * Caches the version under the user id with type 16, the same pair hasPendingUpdate reads
     * back.
     */
    public void storeVersionFor(String uid, String ver) {
        try {
            CacheUtil.saveCachedData(ver, uid, 16);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads from the saved JSON only when the map is null or empty; a null model returns null
     * without loading.
     */
    public UpdateInfo getUpdateInfo(String model) {
        if (model != null) {
            try {
                if (updateInfos == null || updateInfos.size() == 0) {
                    String savedJson = getSavedVersion(WatchApplication.appContext);
                    updateInfos = parseUpdateInfos(savedJson);
                }
                if (updateInfos != null) {
                    return (UpdateInfo) updateInfos.get(model);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * True when a newer version exists and it differs from the version cached for this user by
     * storeVersionFor. A missing cache entry throws on equals, so the method returns false.
     */
    public boolean hasPendingUpdate(User user) {
        boolean newUpgrade = false;
        try {
            if (hasNewVersion(user)) {
                String model = modelOf(user);
                String newestVersion = getUpdateInfo(model).getVersion();
                String cachedVersion = CacheUtil.getCachedData(user.getId(), 16);
                if (!cachedVersion.equals(newestVersion)) {
                    newUpgrade = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return newUpgrade;
    }
}
