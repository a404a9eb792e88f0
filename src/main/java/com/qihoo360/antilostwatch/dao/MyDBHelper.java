/*
 * Opens the app's data.db through ORMLite on SQLCipher's SQLiteDatabase, creating the model tables
 * on a fresh install and migrating older schemas step by step up to version 28. Callers reach each
 * table through a getter that looks up ORMLite's RuntimeExceptionDao once and caches it in a
 * field, so SQL failures arrive as unchecked exceptions. close() shuts the helper down and drops
 * those cached DAOs, so a getter called afterwards fetches a new one. onCreate and onUpgrade are
 * the two paths to the current schema. A new database gets only onCreate and an old one gets only
 * onUpgrade, so both must end with the same tables and columns.
 */
package com.qihoo360.antilostwatch.dao;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.AutoSZ;
import com.qihoo360.antilostwatch.dao.model.CallRecords;
import com.qihoo360.antilostwatch.dao.model.City;
import com.qihoo360.antilostwatch.dao.model.DeviceDataCache;
import com.qihoo360.antilostwatch.dao.model.KidSearchInfo;
import com.qihoo360.antilostwatch.dao.model.ManualSZ;
import com.qihoo360.antilostwatch.dao.model.Province;
import com.qihoo360.antilostwatch.dao.model.PushMessage;
import com.qihoo360.antilostwatch.dao.model.Settings;
import com.qihoo360.antilostwatch.dao.model.ShareAccount;
import com.qihoo360.antilostwatch.dao.model.ShortCutData;
import com.qihoo360.antilostwatch.dao.model.TaiKangDoctorInfo;
import com.qihoo360.antilostwatch.dao.model.TaiKangInsuredAntilostInfo;
import com.qihoo360.antilostwatch.dao.model.TaiKangInsuredInfo;
import com.qihoo360.antilostwatch.dao.model.Timeline;
import com.qihoo360.antilostwatch.dao.model.Track;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.dao.model.UserAttention;
import com.qihoo360.antilostwatch.manager.SettingsStore;

import java.sql.SQLException;

import net.sqlcipher.database.SQLiteDatabase;

public class MyDBHelper extends OrmLiteSqliteOpenHelper {

    /**
     * File name handed to the open helper. Changing it makes the app start from an empty database
     * through onCreate instead of upgrading the existing file.
     */
    private static final String DATABASE_NAME = "data.db";
    /**
     * Schema version compared with the one stored in the database. Raising it makes the helper
     * call onUpgrade with the stored value as oldVersion, so each increase needs a matching
     * "oldVersion < N" step below and the same change reflected in onCreate.
     */
    private static final int DATABASE_VERSION = 28;

    /**
     * Cached DAOs, one per model class; each starts null and is filled by its getter on first use.
     */
    private RuntimeExceptionDao userRuntimeDao = null;
    private RuntimeExceptionDao trackRuntimeDao = null;
    private RuntimeExceptionDao pushMessageRuntimeDao = null;
    private RuntimeExceptionDao userAttentionRuntimeDao = null;
    private RuntimeExceptionDao settingsDao = null;
    private RuntimeExceptionDao provinceRuntimeDao = null;
    private RuntimeExceptionDao cityRuntimeDao = null;
    private RuntimeExceptionDao mShareAccountDao = null;
    //自动栅栏
    private RuntimeExceptionDao autoSZDao = null;
    //手动栅栏
    private RuntimeExceptionDao manualSZDao = null;
    //DeviceDataCache
    private RuntimeExceptionDao mDeviceDataCacheDao = null;
    //ShortCutData
    private RuntimeExceptionDao mShortCutDataDao = null;
    //Timeline
    private RuntimeExceptionDao mTimelineRuntimeDao = null;
    //TaiKangInsuredAntilostInfoDao
    private RuntimeExceptionDao mTaiKangInsuredAntilostInfoDao = null;
    //TaiKangInsuredInfo
    private RuntimeExceptionDao mTaiKangInsuredInfoDao = null;
    //TaiKangDoctorInfo
    private RuntimeExceptionDao mTaiKangDoctorInfoDao = null;
    //CallRecordDao
    private RuntimeExceptionDao mCallRecordDao = null;
    //KidSearchInfo
    private RuntimeExceptionDao mKidSearchInfoDao = null;

    /**
     * Passes null as the cursor factory, so the library's default cursors are used.
     */
    public MyDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void close() {
        // The parent close runs first, then the listed DAO references are set to null, so getters
        // called after close look up fresh DAOs instead of reusing the earlier objects.
        super.close();
        pushMessageRuntimeDao = null;
        trackRuntimeDao = null;
        userRuntimeDao = null;
        userAttentionRuntimeDao = null;
        settingsDao = null;
        provinceRuntimeDao = null;
        cityRuntimeDao = null;
        mShareAccountDao = null;
        autoSZDao = null;
        manualSZDao = null;
        mDeviceDataCacheDao = null;
        mShortCutDataDao = null;
        mTimelineRuntimeDao = null;
        mTaiKangInsuredInfoDao = null;
        mTaiKangDoctorInfoDao = null;
        mCallRecordDao = null;
        mKidSearchInfoDao = null;
    }

    /**
     * Creates the DAO on the first call and returns the cached one afterwards; AutoSZ rows are
     * keyed by a String id. Every getter below follows this same check-then-assign pattern.
     */
    public RuntimeExceptionDao<AutoSZ, String> getAutoSZDao() {
        if (autoSZDao == null) {
            autoSZDao = getRuntimeExceptionDao(AutoSZ.class);
        }
        return autoSZDao;
    }

    /**
     * CallRecords rows use an Integer key; the raw cached field is returned as the parameterised
     * type without a cast.
     */
    public RuntimeExceptionDao<CallRecords, Integer> getCallRecordDao() {
        if (mCallRecordDao == null) {
            mCallRecordDao = getRuntimeExceptionDao(CallRecords.class);
        }
        return mCallRecordDao;
    }

    public RuntimeExceptionDao<City, Integer> getCityDao() {
        if (cityRuntimeDao == null) {
            cityRuntimeDao = getRuntimeExceptionDao(City.class);
        }
        return cityRuntimeDao;
    }

    public RuntimeExceptionDao<DeviceDataCache, Integer> getDeviceDataCacheDao() {
        if (mDeviceDataCacheDao == null) {
            mDeviceDataCacheDao = getRuntimeExceptionDao(DeviceDataCache.class);
        }
        return mDeviceDataCacheDao;
    }

    public RuntimeExceptionDao<KidSearchInfo, Integer> getKidSearchInfoDao() {
        if (mKidSearchInfoDao == null) {
            mKidSearchInfoDao = getRuntimeExceptionDao(KidSearchInfo.class);
        }
        return mKidSearchInfoDao;
    }

    public RuntimeExceptionDao<ManualSZ, String> getManualSZDao() {
        if (manualSZDao == null) {
            manualSZDao = getRuntimeExceptionDao(ManualSZ.class);
        }
        return manualSZDao;
    }

    public RuntimeExceptionDao<Province, Integer> getProvinceDao() {
        if (provinceRuntimeDao == null) {
            provinceRuntimeDao = getRuntimeExceptionDao(Province.class);
        }
        return provinceRuntimeDao;
    }

    public RuntimeExceptionDao<PushMessage, Integer> getPushMessageDao() {
        if (pushMessageRuntimeDao == null) {
            pushMessageRuntimeDao = getRuntimeExceptionDao(PushMessage.class);
        }
        return pushMessageRuntimeDao;
    }

    /**
     * Settings rows are keyed by a String id, unlike the Integer-keyed tables.
     */
    public RuntimeExceptionDao<Settings, String> getSettingsDao() {
        if (settingsDao == null) {
            settingsDao = getRuntimeExceptionDao(Settings.class);
        }
        return settingsDao;
    }

    public RuntimeExceptionDao<ShareAccount, Integer> getShareAccountDao() {
        if (mShareAccountDao == null) {
            mShareAccountDao = getRuntimeExceptionDao(ShareAccount.class);
        }
        return mShareAccountDao;
    }

    public RuntimeExceptionDao<ShortCutData, String> getShortCutDataDao() {
        if (mShortCutDataDao == null) {
            mShortCutDataDao = getRuntimeExceptionDao(ShortCutData.class);
        }
        return mShortCutDataDao;
    }

    public RuntimeExceptionDao<TaiKangDoctorInfo, String> getTaiKangDoctorInfoDao() {
        if (mTaiKangDoctorInfoDao == null) {
            mTaiKangDoctorInfoDao = getRuntimeExceptionDao(TaiKangDoctorInfo.class);
        }
        return mTaiKangDoctorInfoDao;
    }

    public RuntimeExceptionDao<TaiKangInsuredAntilostInfo, String> getTaiKangInsuredAntilostInfoDao() {
        if (mTaiKangInsuredAntilostInfoDao == null) {
            mTaiKangInsuredAntilostInfoDao = getRuntimeExceptionDao(TaiKangInsuredAntilostInfo.class);
        }
        return mTaiKangInsuredAntilostInfoDao;
    }


    public RuntimeExceptionDao<TaiKangInsuredInfo, String> getTaiKangInsuredInfoDao() {
        if (mTaiKangInsuredInfoDao == null) {
            mTaiKangInsuredInfoDao = getRuntimeExceptionDao(TaiKangInsuredInfo.class);
        }
        return mTaiKangInsuredInfoDao;
    }

    public RuntimeExceptionDao<Timeline, Integer> getTimelineDao() {
        if (mTimelineRuntimeDao == null) {
            mTimelineRuntimeDao = getRuntimeExceptionDao(Timeline.class);
        }
        return mTimelineRuntimeDao;
    }

    public RuntimeExceptionDao<Track, Integer> getTrackDao() {
        if (trackRuntimeDao == null) {
            trackRuntimeDao = getRuntimeExceptionDao(Track.class);
        }
        return trackRuntimeDao;
    }

    public RuntimeExceptionDao<UserAttention, Integer> getUserAttentionDao() {
        if (userAttentionRuntimeDao == null) {
            userAttentionRuntimeDao = getRuntimeExceptionDao(UserAttention.class);
        }
        return userAttentionRuntimeDao;
    }

    /**
     * User rows are keyed by a String id; this is the table most upgrade steps alter.
     */
    public RuntimeExceptionDao<User, String> getUserDao() {
        if (userRuntimeDao == null) {
            userRuntimeDao = getRuntimeExceptionDao(User.class);
        }
        return userRuntimeDao;
    }

    /**
     * Runs only when the database file does not exist yet, and then no upgrade step runs, so every
     * table a migration adds must also be created here. ORMLite's createTable issues a plain
     * CREATE TABLE, which fails if the table already exists. The resulting SQLException is
     * rethrown unchecked, which stops creation at the failing table.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, User.class);
            TableUtils.createTable(connectionSource, Track.class);
            TableUtils.createTable(connectionSource, PushMessage.class);
            TableUtils.createTable(connectionSource, UserAttention.class);
            TableUtils.createTable(connectionSource, Settings.class);
            TableUtils.createTable(connectionSource, ShareAccount.class);
            TableUtils.createTable(connectionSource, AutoSZ.class);
            TableUtils.createTable(connectionSource, ManualSZ.class);
            TableUtils.createTable(connectionSource, DeviceDataCache.class);
            TableUtils.createTable(connectionSource, ShortCutData.class);
            TableUtils.createTable(connectionSource, Timeline.class);
            TableUtils.createTable(connectionSource, TaiKangInsuredAntilostInfo.class);
            TableUtils.createTable(connectionSource, TaiKangInsuredInfo.class);
            TableUtils.createTable(connectionSource, TaiKangDoctorInfo.class);
            TableUtils.createTable(connectionSource, CallRecords.class);
            TableUtils.createTable(connectionSource, KidSearchInfo.class);
        }
        catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Each block is guarded by "oldVersion < N" rather than an exact match, so an old database
     * runs every later block in order. For example, oldVersion 20 skips every block up to the
     * version-19 one and then applies the blocks for 21 through 28. newVersion is never read. Raw
     * ALTER and DROP statements go straight to sqLiteDatabase, while new tables are built from the
     * model classes through ORMLite.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // Only a version-1 database gets these two columns; since helper versions start at 1,
            // this is the same as oldVersion < 2.
            if (oldVersion == 1) {
                sqLiteDatabase.execSQL("ALTER TABLE user ADD functionFlag int DEFAULT 0");
                sqLiteDatabase.execSQL("ALTER TABLE user ADD tickFreq int DEFAULT 0");
            }
            if (oldVersion < 3) {
                sqLiteDatabase.execSQL("ALTER TABLE Track ADD seq int DEFAULT 0");
            }
            if (oldVersion < 4) {
                sqLiteDatabase.execSQL("ALTER TABLE user ADD gender int DEFAULT 0");
                sqLiteDatabase.execSQL("ALTER TABLE user ADD height int DEFAULT 110");
                sqLiteDatabase.execSQL("ALTER TABLE user ADD weight int DEFAULT 20");
                sqLiteDatabase.execSQL("ALTER TABLE user ADD isBt int DEFAULT 0");
                sqLiteDatabase.execSQL("ALTER TABLE user ADD btAddress varchar(100) DEFAULT ''");
                sqLiteDatabase.execSQL("ALTER TABLE user ADD btPassword varchar(100) DEFAULT ''");
                // After the new user columns exist, this zeroes the stored device-list update time
                // through SettingsStore; the version-22 step repeats the same reset.
                SettingsStore.getInstance(WatchApplication.appContext).setDeviceListUpdateTime(0L);
            }
            if (oldVersion < 5) {
                sqLiteDatabase.execSQL("ALTER TABLE track ADD is_sz int DEFAULT 0");
                sqLiteDatabase.execSQL("ALTER TABLE track ADD step int DEFAULT 0");
                sqLiteDatabase.execSQL("ALTER TABLE track ADD speed double DEFAULT 0.000000");
                sqLiteDatabase.execSQL("ALTER TABLE track ADD cal double DEFAULT 0.000000");
                sqLiteDatabase.execSQL("ALTER TABLE track ADD dist double DEFAULT 0.000000");
                sqLiteDatabase.execSQL("ALTER TABLE track ADD sz_label varchar(100) DEFAULT ''");
            }
            if (oldVersion < 6) {
                sqLiteDatabase.execSQL("ALTER TABLE track ADD by_app int DEFAULT 0");
            }
            if (oldVersion < 7) {
                sqLiteDatabase.execSQL("ALTER TABLE user ADD servEnd varchar(30) DEFAULT ''");
                sqLiteDatabase.execSQL("ALTER TABLE user ADD ver varchar(100) DEFAULT ''");
            }
            // No step is keyed on 8 or 20, so a database passing through those versions gets no
            // change for them here.
            if (oldVersion < 9) {
                sqLiteDatabase.execSQL("ALTER TABLE user ADD deviceOrder int DEFAULT 0");
            }
            if (oldVersion < 10) {
                // Tables made with createTable are built from the current class definitions, so
                // they already carry their present columns. The later steps alter only user, track
                // and PushMessage.
                TableUtils.createTable(connectionSource, ShareAccount.class);
            }
            if (oldVersion < 11) {
                //添加活跃时间字段
                sqLiteDatabase.execSQL("ALTER TABLE user ADD activeTime Date");
                //创建自动、手动栅栏表
                TableUtils.createTable(connectionSource, AutoSZ.class);
                TableUtils.createTable(connectionSource, ManualSZ.class);
            }
            if (oldVersion < 12) {
                //RemoteControl表整个合并到PushMessage,增加3个字段
                sqLiteDatabase.execSQL("ALTER TABLE PushMessage ADD isPending int DEFAULT 0");
                sqLiteDatabase.execSQL("ALTER TABLE PushMessage ADD seq  DEFAULT 0");
                sqLiteDatabase.execSQL("ALTER TABLE PushMessage ADD url varchar(100) DEFAULT ''");
                // This copy depends on the three ALTERs above, because the INSERT lists isPending,
                // seq and url as target columns. The SELECT reads the same names from
                // RemoteControl, and each copied row gets isread set to 1.
                sqLiteDatabase.execSQL(
                        "INSERT INTO PushMessage " +
                                "(id,uid,time,type,lat,lng,other,address,isGps,isPending,seq,url,isread ) " +
                                "SELECT id,uid,time,type,lat,lng,other,address,isGps,isPending,seq,url,1 FROM RemoteControl");
                // The old table is dropped only after the copy, so a failing INSERT throws before
                // any RemoteControl row is lost.
                sqLiteDatabase.execSQL("DROP TABLE RemoteControl");
            }
            if (oldVersion < 13) {
                //增加服务开始时间、服务标识
                sqLiteDatabase.execSQL("ALTER TABLE user ADD servStart varchar(100)");
                sqLiteDatabase.execSQL("ALTER TABLE user ADD servFalg int DEFAULT 0");
                //创建DeviceDataCache表
                TableUtils.createTable(connectionSource, DeviceDataCache.class);
            }
            //创建ShortCutData表
            if (oldVersion < 14) {
                TableUtils.createTable(connectionSource, ShortCutData.class);
            }
            //增加半径、gc字段
            if (oldVersion < 15) {
                sqLiteDatabase.execSQL("ALTER TABLE track ADD radius int DEFAULT 0");
                sqLiteDatabase.execSQL("ALTER TABLE track ADD gc int DEFAULT 0");
            }
            // 增加poi
            if (oldVersion < 16) {
                sqLiteDatabase.execSQL("ALTER TABLE track ADD poi varchar(100) DEFAULT ''");
            }
            if (oldVersion < 17) {
                sqLiteDatabase.execSQL("ALTER TABLE track ADD device_state int DEFAULT 0");
            }
            //生成新的表Timeline
            if (oldVersion < 18) {
                TableUtils.createTable(connectionSource, Timeline.class);
            }
            if (oldVersion < 19) {
                TableUtils.createTable(connectionSource, TaiKangInsuredInfo.class);
                TableUtils.createTable(connectionSource, TaiKangDoctorInfo.class);
                // DROP TABLE has no IF EXISTS here or in the later steps, so each step expects its
                // table to be present. If a table is missing, SQLite raises an error and the catch
                // below stops the whole upgrade.
                sqLiteDatabase.execSQL("DROP TABLE insurance_info");
            }
            if (oldVersion < 21) {
                // 为用户表user增添了一些字段
                sqLiteDatabase.execSQL("ALTER TABLE user ADD imei varchar(30) DEFAULT ''");
                sqLiteDatabase.execSQL("ALTER TABLE user ADD is_deleted BOOLEAN DEFAULT 0");
                sqLiteDatabase.execSQL("ALTER TABLE user ADD long_connection BOOLEAN DEFAULT 0");
                sqLiteDatabase.execSQL("ALTER TABLE user ADD update_time INT8 DEFAULT 0");
                // 推送表pushmessage增添了一些字段
                sqLiteDatabase.execSQL("ALTER TABLE pushmessage ADD qid varchar(30) DEFAULT ''");
                sqLiteDatabase.execSQL("ALTER TABLE pushmessage ADD isreadRecord BOOLEAN DEFAULT 0");
            }
            if (oldVersion < 22) {
                sqLiteDatabase.execSQL("ALTER TABLE user ADD device_type INT DEFAULT 0");
                // Zeroes the device-list update time again after adding device_type, as the
                // version-4 step does.
                SettingsStore.getInstance(WatchApplication.appContext).setDeviceListUpdateTime(0L);
            }
            if (oldVersion < 23) {
                sqLiteDatabase.execSQL("DROP TABLE child_care_knowlege");
                sqLiteDatabase.execSQL("ALTER TABLE user ADD device_mute_type int DEFAULT 0");
                sqLiteDatabase.execSQL("ALTER TABLE user ADD device_ring_type int DEFAULT 0");
                sqLiteDatabase.execSQL("ALTER TABLE user ADD device_ring_volume int DEFAULT 7"); // 7 是声音的默认音量
                TableUtils.createTable(connectionSource, CallRecords.class);
            }
            if (oldVersion < 24) {
                sqLiteDatabase.execSQL("ALTER TABLE track ADD city varchar(100) DEFAULT ''");
            }
            if (oldVersion < 25) {
                // Removes every PushMessage row but keeps the table and its columns.
                sqLiteDatabase.execSQL("DELETE from PushMessage");
                sqLiteDatabase.execSQL("ALTER TABLE user ADD relationship_icon int DEFAULT 0");
            }
            if (oldVersion < 26) {
                sqLiteDatabase.execSQL("DROP TABLE child_care_knowlege_new");
                sqLiteDatabase.execSQL("DROP TABLE hot_action");
                sqLiteDatabase.execSQL("DROP TABLE favorites");
            }
            if (oldVersion < 27) {
                TableUtils.createTable(connectionSource, KidSearchInfo.class);
                sqLiteDatabase.execSQL("DROP TABLE SystemMessage");
            }
            if (oldVersion < 28) {
                sqLiteDatabase.execSQL("ALTER TABLE user ADD short_sim_card varchar(50) DEFAULT ''");
            }
            // This block shares the threshold 28 with the block above, so a database below 28 runs
            // both: first the short_sim_card column, then the TaiKangInsuredAntilostInfo table.
            if (oldVersion < 28) {
                TableUtils.createTable(connectionSource, TaiKangInsuredAntilostInfo.class);
            }
        }
        catch (Exception e) {
            // Catches any exception, including one from SettingsStore, and rethrows it unchecked.
            // This skips the remaining steps and reports the failure to the code that opened the
            // database.
            throw new RuntimeException(e);
        }
    }

}
