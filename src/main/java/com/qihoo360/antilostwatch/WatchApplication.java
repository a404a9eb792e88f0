/*
 * Holds process-wide state behind static accessors: the current user, the two settings stores, the
 * activity stack and the application context. onCreate does its setup only in the main process,
 * whose name equals the package name. There it creates the playback manager, loads the database
 * libraries, builds the settings stores and the activity stack, installs the crash handler, sets
 * the default time zone to GMT+8, copies old map files and schedules the update check. In any
 * other process these static fields stay null, except the ones that getters create lazily.
 */
package com.qihoo360.antilostwatch;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.qihoo360.antilostwatch.dao.MyDBHelper;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.manager.AppUtils;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.PlaybackManager;
import com.qihoo360.antilostwatch.manager.SettingsStore;
import com.qihoo360.antilostwatch.manager.SettingsStore2;
import com.qihoo360.antilostwatch.receiver.UpdateReceiver;
import com.qihoo360.antilostwatch.ui.activity.DeviceActivityHelper;
import com.qihoo360.antilostwatch.ui.activity.OfflineCityItem;
import com.qihoo360.antilostwatch.ui.view.red_point.RedPointManager;
import com.qihoo360.mobilesafe.strongbox.crash.CrashHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import net.sqlcipher.database.SQLiteDatabase;

public class WatchApplication extends Application {

	// 公共变量和参数
	private static User currentUser;
	private static SettingsStore passwordManager;
	private static SettingsStore2 preferences;
	/**
	 * Assigned only in the main process, so it is null elsewhere.
	 */
	public static LinkedList activityStack;
	/**
	 * Set first in onCreate. getPreferences and setCurrentUser depend on it being set.
	 */
	public static Context appContext;

	public static int retryCount = 0;
	public static int defaultDelay = 500;
	public static long lastUpdateTime = 0;

	private static List<OfflineCityItem> sharedList;

	/**
	 * Created on the first call; later calls return the same list.
	 */
	public static List<OfflineCityItem> getSharedList() {
		if (sharedList == null)
			sharedList = new ArrayList<OfflineCityItem>();
		return sharedList;
	}

	public static String TAG = WatchApplication.class.toString();

	/**
	 * 设置当前用户
	 */
	public static void setCurrentUser(User user) {

		// Decides whether red points are refreshed after the user is stored.
		boolean current_device_changed;

		if (user != null) {

			try {

				MyDBHelper db = OpenHelperManager.getHelper(appContext, MyDBHelper.class);
				// Sorting by deviceOrder in descending order makes the first row the device with
				// the highest order.
				User del = db.getUserDao().queryBuilder().orderBy("deviceOrder", false).queryForFirst();
				// Example: the top device has order 5 and the new user has order 3 with a
				// different id. The user becomes 6, is saved, and an order sync starts. Otherwise
				// a change is reported only when no user was set before.
				if (del != null && !del.getId().equals(user.getId()) && del.getDeviceOrder() >= user.getDeviceOrder()) {
					// 使当前设备的排序值最大
					user.setDeviceOrder(del.getDeviceOrder() + 1);
					CommonUtils.updateUser(db, user, null);
					DeviceActivityHelper.startOrderSync(appContext);
					current_device_changed = true;
				} else {
					current_device_changed = currentUser == null;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				// On a database failure the user is still stored, but red points are not
				// refreshed.
				current_device_changed = false;
			}

		} else {
			// Clearing the user always counts as a change.
			current_device_changed = true;
		}

		currentUser = user;
		if (current_device_changed) {
			RedPointManager.getInstance(appContext).refresh();
		}

	}

	/**
	 * 获取当前用户
	 */
	public static User getCurrentUser() {
		return currentUser;
	}

	/**
	 * 获取当前用户管理
	 */
	public static SettingsStore getPasswordManager() {
		return passwordManager;
	}

	/**
	 * 获取当前偏好设置
	 */
	public static SettingsStore2 getPreferences() {
		// Built lazily here as well as in onCreate, so callers in any process get a store, as long
		// as appContext is already set.
		if (preferences == null) {
			preferences = new SettingsStore2(appContext);
		}

		return preferences;
	}

	public static LinkedList getActivityStack() {
		return activityStack;
	}

	/**
	 * 获取文件存储的物理路径
	 */
	public static String getFilesDirPath() {

		String filesDirPath = null;

		try {
			File filesDir = appContext.getFilesDir();

			if (!filesDir.exists() || !filesDir.isDirectory()) {
				filesDir.mkdirs();
			}

			filesDirPath = filesDir.getAbsolutePath();
			System.out.println(filesDirPath);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The path stays null only when getFilesDir or mkdirs threw, and then the fixed package
		// path is used.
		if (filesDirPath == null) {
			filesDirPath = "/data/data/" + "com.qihoo360.antilostwatch.elder" + "/files";
		}

		return filesDirPath;
	}

	/**
	 * 定时升级
	 */
	private void scheduleUpdate() {

		// 距离下次升级的时间
		long update_next_time = 9 * 3600 * 1000;

		// 上次检查升级的时间
		long last_update_check = WatchApplication.getPreferences().getUpdateLastCheckTime();
		// Absolute time: the last check plus 9 hours (32,400,000 ms). For example, a last check at
		// T gives T + 32,400,000.
		update_next_time = (last_update_check + update_next_time);

		// Cancels the earlier scheduled check before setting the new one.
		UpdateReceiver.cancelUpdateCheck(getApplicationContext());
		UpdateReceiver.scheduleUpdateCheck(getApplicationContext(), update_next_time);

	}

	/**
	 * 地图文件适配
	 */
	private void migrateMapFiles() {
		try {
			String mapdir = CommonUtils.getMapDir();

			File file = new File(mapdir);
			// Copies the old map folder only when the new map folder is missing and the old one
			// exists. Errors are logged and ignored.
			if (!file.exists() || !file.isDirectory()) {
				String oldMapdir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/amap/mini_mapv3/";
				File oldFile = new File(oldMapdir);
				if (oldFile.exists() && oldFile.isDirectory()) {
					CommonUtils.copyDirectory(oldMapdir, mapdir);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private HashMap dataCache;
	
	public HashMap getDataCache() {
		if (dataCache == null) {
			dataCache = new HashMap();
		}
		return dataCache;
	}
	
	private PlaybackManager appSession;

	/**
	 * Synchronized so that concurrent first calls create a single PlaybackManager.
	 */
	public synchronized PlaybackManager getAppSession() {
		if (appSession == null)
			appSession = new PlaybackManager(this);

		return appSession;
	}

	/**
	 * 应用程序入口
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		appContext = getApplicationContext();

		String processName = AppUtils.getCurrentProcessName(appContext);
		// Other processes of the app skip all of the setup below.
		if (getApplicationContext().getPackageName().equals(processName)) {

			// Created early in the main process. onTerminate releases it.
			getAppSession();
			// 加载 数据库支持
			SQLiteDatabase.loadLibs(this);

			// 用户管理
			passwordManager = SettingsStore.getInstance(appContext);

			// 偏好管理
			preferences = new SettingsStore2(appContext);

			// Acivity 栈管理
			activityStack = new LinkedList();

			// 设置崩溃对象
			CrashHandler crash = CrashHandler.getInstance(getApplicationContext());
			// The time zone set next applies to the whole process, so every Calendar and date
			// format afterwards uses GMT+8.
			crash.init();

			// 重置时区
			TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));

			// 地图文件适配
			migrateMapFiles();

			// 定时升级
			scheduleUpdate();

		}

	}

	@Override
	public void onTerminate() {
		// Releases the playback manager and clears it, so a later getAppSession would build a new
		// one.
		if (appSession != null)
			appSession.release();

		appSession = null;
		super.onTerminate();
	}
}
