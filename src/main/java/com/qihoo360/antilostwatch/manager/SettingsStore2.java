/*
 * Persists app settings as key/value rows through the Settings DAO of an ORMLite helper, one row
 * per key. Each save builds a Settings object with a key and a string value, calls createOrUpdate,
 * and returns false if anything throws. Each get queries the key as the row id and falls back to a
 * default when the row is missing, unparsable or the query fails: an empty string, 0, or a
 * built-in key. The helper is fetched lazily on first use and then cached, and several getters are
 * aliases that delegate to another key.
 */
package com.qihoo360.antilostwatch.manager;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.qihoo360.antilostwatch.dao.MyDBHelper;
import com.qihoo360.antilostwatch.dao.model.Settings;

public class SettingsStore2 {


    /**
     * Key names kept as constants; the other keys are written inline as literals. A save and its
     * get must use the same spelling, or the get always returns its default.
     */
    private final String userKey = "u";
    private final String qidKey = "qid";
    private final String tKey = "t";
    private final String qKey = "q";
    private final String lastQidKey = "last_qid";
    private final String appTokenKey = "app_token";
    private final String myNameKey = "my_name";
    private final String myPhoneKey = "my_phone";
    private final String telNumKey = "tel_num";
    private final String nickNameKey = "nick_name";
    private final String dialConfigKey = "dial_config";
    private final String rsaKeyKey = "rsa_key";


    /**
     * Null until the first getDbHelper call, then reused by every read and write.
     */
    private MyDBHelper dbHelper = null;
    /**
     * Only used to reach the application context in getDbHelper.
     */
    private Context context;

    public SettingsStore2(Context context) {
        this.context = context;
    }

    // Errors are silently ignored; callers fall back to default values.
    private void logError(Exception e) {
    }


    /**
     * Fetched with the application context, so the helper does not hold on to an Activity. The
     * null check and assignment are not synchronized.
     */
    public MyDBHelper getDbHelper() {
        if (dbHelper == null)
            dbHelper = OpenHelperManager.getHelper(context.getApplicationContext(), MyDBHelper.class);
        return dbHelper;
    }

    //update_force
    public boolean saveUpdateForce(int updateForce) {
        // deleteActivities holds the return value: true unless an exception is caught.
        boolean deleteActivities = true;
        try {
            Settings settings = new Settings();
            settings.setKey("update_force");
            // Stored as decimal text; getUpdateForce parses it back into an int.
            settings.setValue(updateForce + "");
            // createOrUpdate inserts when no row has this key and overwrites the value otherwise,
            // so repeated saves keep a single row per key.
            getDbHelper().getSettingsDao().createOrUpdate(settings);
        } catch (Exception ex) {
            deleteActivities = false;
            logError(ex);
        }
        return deleteActivities;
    }

    //update_last_check_time
    public boolean saveLastCheckTime(long updateForce) {
        boolean deleteActivities = true;
        try {
            Settings settings = new Settings();
            settings.setKey("update_last_check_time");
            // The long is stored as decimal text, even though the parameter is named updateForce.
            // getUpdateLastCheckTime reads it back.
            settings.setValue(updateForce + "");
            getDbHelper().getSettingsDao().createOrUpdate(settings);
        } catch (Exception ex) {
            deleteActivities = false;
            logError(ex);
        }
        return deleteActivities;
    }

    //app_token
    public boolean saveAppToken(String appToken) {
        boolean deleteActivities = true;
        try {
            Settings settings = new Settings();
            settings.setKey("app_token");
            // The token is stored exactly as given. A later save replaces the earlier value in the
            // same row.
            settings.setValue(appToken);
            getDbHelper().getSettingsDao().createOrUpdate(settings);
        } catch (Exception ex) {
            deleteActivities = false;
            logError(ex);
        }
        return deleteActivities;
    }

    //app_token
    public String getAppToken() {
        String appToken = null;
        try {
            // queryForId returns null when no row has this key, so settings.getValue() then throws
            // a NullPointerException. That is caught like any failed query.
            Settings settings = getDbHelper().getSettingsDao().queryForId("app_token");
            appToken = settings.getValue();
        } catch (Exception ex) {
            appToken = null;
            logError(ex);
        }
        // Missing rows, failed reads and stored nulls all become an empty string, so callers
        // cannot tell them apart from a stored empty value.
        if (appToken == null) {
            appToken = "";
        }
        return appToken;
    }

    //app_token: the token every watch-service request carries
    public String getToken() {
        return getAppToken();
    }

    //update_size
    public boolean saveUpdateSize(int updateSize) {
        boolean deleteActivities = true;
        try {
            Settings settings = new Settings();
            settings.setKey("update_size");
            // Stored as decimal text; getUpdateSize returns 0 when it cannot be read back.
            settings.setValue(updateSize + "");
            getDbHelper().getSettingsDao().createOrUpdate(settings);
        } catch (Exception ex) {
            deleteActivities = false;
            logError(ex);
        }
        return deleteActivities;
    }

    //u
    public boolean saveUserId(String userId) {
        boolean deleteActivities = true;
        try {
            Settings settings = new Settings();
            settings.setKey(userKey);
            // Saved under key u. This row is independent of the qid and q rows.
            settings.setValue(userId);
            getDbHelper().getSettingsDao().createOrUpdate(settings);
        } catch (Exception ex) {
            deleteActivities = false;
            logError(ex);
        }
        return deleteActivities;
    }

    //qid
    public String getQid() {
        String qid = null;
        try {
            // Same lookup and empty-string fallback as getAppToken.
            Settings settings = getDbHelper().getSettingsDao().queryForId(qidKey);
            qid = settings.getValue();
        } catch (Exception ex) {
            qid = null;
            logError(ex);
        }
        if (qid == null) {
            qid = "";
        }
        return qid;
    }

    //qid: the signed-in account, which keys the per-account settings and rows
    public String getAppSession() {
        return getQid();
    }

    //qid
    public boolean saveQid(String qid) {
        boolean deleteActivities = true;
        try {
            Settings settings = new Settings();
            settings.setKey(qidKey);
            settings.setValue(qid);
            getDbHelper().getSettingsDao().createOrUpdate(settings);
        } catch (Exception ex) {
            deleteActivities = false;
            logError(ex);
        }
        return deleteActivities;
    }

    //q
    public String getQ() {
        String qid = null;
        try {
            // Reads the q row, not qid, even though the local variable is named qid.
            Settings settings = getDbHelper().getSettingsDao().queryForId(qKey);
            qid = settings.getValue();
        } catch (Exception ex) {
            qid = null;
            logError(ex);
        }
        if (qid == null) {
            qid = "";
        }
        return qid;
    }

    //q
    public boolean saveQ(String qid) {
        boolean deleteActivities = true;
        try {
            Settings settings = new Settings();
            settings.setKey(qKey);
            // Written under q; this does not change the value getQid returns.
            settings.setValue(qid);
            getDbHelper().getSettingsDao().createOrUpdate(settings);
        } catch (Exception ex) {
            deleteActivities = false;
            logError(ex);
        }
        return deleteActivities;
    }

    //t
    public String getT() {
        String t = null;
        try {
            // Same lookup and empty-string fallback as getAppToken.
            Settings settings = getDbHelper().getSettingsDao().queryForId(tKey);
            t = settings.getValue();
        } catch (Exception ex) {
            t = null;
            logError(ex);
        }
        if (t == null) {
            t = "";
        }
        return t;
    }

    //t
    public boolean saveT(String t) {
        boolean deleteActivities = true;
        try {
            Settings settings = new Settings();
            settings.setKey(tKey);
            // Written under t; getT reads it back.
            settings.setValue(t);
            getDbHelper().getSettingsDao().createOrUpdate(settings);
        } catch (Exception ex) {
            deleteActivities = false;
            logError(ex);
        }
        return deleteActivities;
    }

    //last_qid
    public String getLastQid() {
        String qid = null;
        try {
            // A separate row from qid, so saving one does not change the other.
            Settings settings = getDbHelper().getSettingsDao().queryForId(lastQidKey);
            qid = settings.getValue();
        } catch (Exception ex) {
            qid = null;
            logError(ex);
        }
        if (qid == null) {
            qid = "";
        }
        return qid;
    }

    //last_qid
    public boolean saveLastQid(String qid) {
        boolean deleteActivities = true;
        try {
            Settings settings = new Settings();
            settings.setKey(lastQidKey);
            // Kept apart from the current qid row.
            settings.setValue(qid);
            getDbHelper().getSettingsDao().createOrUpdate(settings);
        } catch (Exception ex) {
            deleteActivities = false;
            logError(ex);
        }
        return deleteActivities;
    }

    //my_phone
    public String getMyPhone() {
        String myPhone = null;
        try {
            // Returns an empty string rather than null when unset; getPhoneNumber uses that empty
            // value to fall back to tel_num.
            Settings settings = getDbHelper().getSettingsDao().queryForId(myPhoneKey);
            myPhone = settings.getValue();
        } catch (Exception ex) {
            myPhone = null;
            logError(ex);
        }
        if (myPhone == null) {
            myPhone = "";
        }

        return myPhone;
    }

    //my_name
    public boolean saveMyName(String myName) {
        boolean deleteActivities = true;
        try {
            Settings settings = new Settings();
            settings.setKey(myNameKey);
            // Stored under my_name, which is a separate row from the nick_name row written by
            // saveNickName.
            settings.setValue(myName);
            getDbHelper().getSettingsDao().createOrUpdate(settings);
        } catch (Exception ex) {
            deleteActivities = false;
            logError(ex);
        }
        return deleteActivities;
    }

    //tel_num
    public String getTelNum() {
        String telNum = null;
        try {
            // Same lookup and empty-string fallback as getAppToken.
            Settings settings = getDbHelper().getSettingsDao().queryForId(telNumKey);
            telNum = settings.getValue();
        } catch (Exception ex) {
            telNum = null;
            logError(ex);
        }
        if (telNum == null) {
            telNum = "";
        }

        return telNum;
    }

    //my_phone, else the number signed in with (tel_num)
    public String getPhoneNumber() {
        // getMyPhone never returns null, so the length check cannot throw. Example: with my_phone
        // empty and tel_num set, tel_num is returned. A non-empty my_phone always wins.
        String phone = getMyPhone();
        if (phone.length() == 0) {
            phone = getTelNum();
        }
        return phone;
    }

    //my_phone
    public boolean saveMyPhone(String myPhone) {
        boolean deleteActivities = true;
        try {
            Settings settings = new Settings();
            settings.setKey(myPhoneKey);
            // Saving an empty string here makes getPhoneNumber fall back to tel_num again.
            settings.setValue(myPhone);
            getDbHelper().getSettingsDao().createOrUpdate(settings);
        } catch (Exception ex) {
            deleteActivities = false;
            logError(ex);
        }
        return deleteActivities;
    }

    //update_last_check_time
    public long getUpdateLastCheckTime() {
        long updateForce = 0;
        try {
            Settings settings = getDbHelper().getSettingsDao().queryForId("update_last_check_time");
            // Long.parseLong throws on a missing row's null value or on non-numeric text. Both
            // cases are caught, so the result is 0.
            updateForce = Long.parseLong(settings.getValue());
        } catch (Exception ex) {
            updateForce = 0;
            logError(ex);
        }
        return updateForce;
    }

    //tel_num
    public boolean saveTelNum(String telNum) {
        boolean deleteActivities = true;
        try {
            Settings settings = new Settings();
            settings.setKey(telNumKey);
            // Read back by getTelNum and used by getPhoneNumber when my_phone is empty.
            settings.setValue(telNum);
            getDbHelper().getSettingsDao().createOrUpdate(settings);
        } catch (Exception ex) {
            deleteActivities = false;
            logError(ex);
        }
        return deleteActivities;
    }

    //update_force
    public int getUpdateForce() {
        int updateForce = 0;
        try {
            Settings settings = getDbHelper().getSettingsDao().queryForId("update_force");
            // A missing row, non-numeric text, or a number outside int range throws
            // NumberFormatException here, which yields 0.
            updateForce = Integer.parseInt(settings.getValue());
        } catch (Exception ex) {
            updateForce = 0;
            logError(ex);
        }
        return updateForce;
    }

    //nick_name
    public boolean saveNickName(String nickName) {
        boolean deleteActivities = true;
        try {
            Settings settings = new Settings();
            settings.setKey(nickNameKey);
            // Stored under nick_name, separate from the my_name row.
            settings.setValue(nickName);
            getDbHelper().getSettingsDao().createOrUpdate(settings);
        } catch (Exception ex) {
            deleteActivities = false;
            logError(ex);
        }
        return deleteActivities;
    }

    //update_size
    public int getUpdateSize() {
        int updateSize = 0;
        try {
            Settings settings = getDbHelper().getSettingsDao().queryForId("update_size");
            // Example: stored text "12" gives 12, while "12ab" or a missing row gives 0.
            updateSize = Integer.parseInt(settings.getValue());
        } catch (Exception ex) {
            updateSize = 0;
            logError(ex);
        }
        return updateSize;
    }

    //update_old_version
    public boolean saveUpdateOldVersion(String updateOldVersion) {
        boolean deleteActivities = true;
        try {
            Settings settings = new Settings();
            settings.setKey("update_old_version");
            // Stored as given; getUpdateOldVersion returns an empty string if it is absent.
            settings.setValue(updateOldVersion);
            getDbHelper().getSettingsDao().createOrUpdate(settings);
        } catch (Exception ex) {
            deleteActivities = false;
            logError(ex);
        }
        return deleteActivities;
    }

    //update_old_version
    public String getUpdateOldVersion() {
        String updateOldVersion = null;
        try {
            // Same lookup and empty-string fallback as getAppToken.
            Settings settings = getDbHelper().getSettingsDao().queryForId("update_old_version");
            updateOldVersion = settings.getValue();
        } catch (Exception ex) {
            updateOldVersion = null;
            logError(ex);
        }
        if (updateOldVersion == null) {
            updateOldVersion = "";
        }
        return updateOldVersion;
    }

    //update_version
    public boolean saveUpdateVersion(String updateVersion) {
        boolean deleteActivities = true;
        try {
            Settings settings = new Settings();
            settings.setKey("update_version");
            // Stored as given; getUpdateVersion returns an empty string if it is absent.
            settings.setValue(updateVersion);
            getDbHelper().getSettingsDao().createOrUpdate(settings);
        } catch (Exception ex) {
            deleteActivities = false;
            logError(ex);
        }
        return deleteActivities;
    }

    //update_version
    public String getUpdateVersion() {
        String updateVersion = null;
        try {
            // Same lookup and empty-string fallback as getAppToken.
            Settings settings = getDbHelper().getSettingsDao().queryForId("update_version");
            updateVersion = settings.getValue();
        } catch (Exception ex) {
            updateVersion = null;
            logError(ex);
        }
        if (updateVersion == null) {
            updateVersion = "";
        }
        return updateVersion;
    }

    //path
    public boolean savePath(String path) {
        boolean deleteActivities = true;
        try {
            Settings settings = new Settings();
            settings.setKey("path");
            // Stored under the plain key path.
            settings.setValue(path);
            getDbHelper().getSettingsDao().createOrUpdate(settings);
        } catch (Exception ex) {
            deleteActivities = false;
            logError(ex);
        }
        return deleteActivities;
    }

    //path
    public String getPath() {
        String path = null;
        try {
            // Same lookup and empty-string fallback as getAppToken.
            Settings settings = getDbHelper().getSettingsDao().queryForId("path");
            path = settings.getValue();
        } catch (Exception ex) {
            path = null;
            logError(ex);
        }
        if (path == null) {
            path = "";
        }
        return path;
    }

    //update_description
    public boolean saveUpdateDescription(String updateDescription) {
        boolean deleteActivities = true;
        try {
            Settings settings = new Settings();
            settings.setKey("update_description");
            // Stored as given; getUpdateDescription returns an empty string if it is absent.
            settings.setValue(updateDescription);
            getDbHelper().getSettingsDao().createOrUpdate(settings);
        } catch (Exception ex) {
            deleteActivities = false;
            logError(ex);
        }
        return deleteActivities;
    }

    //update_description
    public String getUpdateDescription() {
        String updateDescription = null;
        try {
            // Same lookup and empty-string fallback as getAppToken.
            Settings settings = getDbHelper().getSettingsDao().queryForId("update_description");
            updateDescription = settings.getValue();
        } catch (Exception ex) {
            updateDescription = null;
            logError(ex);
        }
        if (updateDescription == null) {
            updateDescription = "";
        }
        return updateDescription;
    }

    //update_imei2
    public boolean saveUpdateImei2(String updateDescription) {
        boolean deleteActivities = true;
        try {
            Settings settings = new Settings();
            settings.setKey("update_imei2");
            // The parameter is named updateDescription, but the value goes to update_imei2, not
            // update_description.
            settings.setValue(updateDescription);
            getDbHelper().getSettingsDao().createOrUpdate(settings);
        } catch (Exception ex) {
            deleteActivities = false;
            logError(ex);
        }
        return deleteActivities;
    }

    //update_imei2
    public String getUpdateImei2() {
        String updateDescription = null;
        try {
            // Reads update_imei2, a row separate from update_imei.
            Settings settings = getDbHelper().getSettingsDao().queryForId("update_imei2");
            updateDescription = settings.getValue();
        } catch (Exception ex) {
            updateDescription = null;
            logError(ex);
        }
        if (updateDescription == null) {
            updateDescription = "";
        }
        return updateDescription;
    }

    //update_imei
    public boolean saveUpdateImei(String updateDescription) {
        boolean deleteActivities = true;
        try {
            Settings settings = new Settings();
            settings.setKey("update_imei");
            // The parameter is named updateDescription, but the value goes to update_imei.
            settings.setValue(updateDescription);
            getDbHelper().getSettingsDao().createOrUpdate(settings);
        } catch (Exception ex) {
            deleteActivities = false;
            logError(ex);
        }
        return deleteActivities;
    }

    //update_imei
    public String getUpdateImei() {
        String updateDescription = null;
        try {
            // Same lookup and empty-string fallback as getAppToken.
            Settings settings = getDbHelper().getSettingsDao().queryForId("update_imei");
            updateDescription = settings.getValue();
        } catch (Exception ex) {
            updateDescription = null;
            logError(ex);
        }
        if (updateDescription == null) {
            updateDescription = "";
        }
        return updateDescription;
    }

    //rsa_key
    public boolean saveRsaKey(String rsaKey) {
        boolean deleteActivities = true;
        try {
            Settings settings = new Settings();
            settings.setKey(rsaKeyKey);
            // Saving an empty string or null makes getRsaKey return the built-in default again.
            settings.setValue(rsaKey);
            getDbHelper().getSettingsDao().createOrUpdate(settings);
        } catch (Exception ex) {
            deleteActivities = false;
            logError(ex);
        }
        return deleteActivities;
    }

    //rsa_key
    public String getRsaKey() {
        String rsaKey = null;
        try {
            // Unlike the other string getters, this one also replaces an empty stored value, so it
            // never returns an empty string.
            Settings settings = getDbHelper().getSettingsDao().queryForId(rsaKeyKey);
            rsaKey = settings.getValue();
        } catch (Exception ex) {
            rsaKey = null;
            logError(ex);
        }
        if (rsaKey == null || rsaKey.length() == 0) {
            // The default is returned without being written to the database, so the row stays
            // absent until saveRsaKey stores a non-empty value.
            rsaKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9oNZHDXyGxNNfBhfk/+WAtjVE\nT1sLWQraDBLHd0821Ow4yp6p+zvHB6yXSUEt2/lLVW7Q0/RVHuxnwtg6cKYdDInq\nMznSLIKjXPkd6Dfft8nz8vkOdSUlzQtE3T4dvaagbH76lBGB2wuLNOV0D2UcUyvR\nu2puKtYjgDNm/O0apQIDAQAB";
        }

        return rsaKey;
    }

    //rsa_key: the account service's public key the passport requests are signed with
    public String getSignKey() {
        return getRsaKey();
    }

    //rsa_key: a new key sent by the account service (errno 1021001)
    public boolean setSafeKey(String safeKey) {
        // Returns saveRsaKey's result. On false, getRsaKey keeps returning the previous value or
        // the default.
        return saveRsaKey(safeKey);
    }
}
