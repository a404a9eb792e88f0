/*
 * Started service that drives offline map downloads through an AMap OfflineMapManager. Commands
 * arrive as an operate extra on ACTION_OFFLINE_MAP_OPERATE: 1 downloads a city, 2 resumes listed
 * downloads, 3 deletes a city, and 4 and 5 pause. onCreate builds the handler and manager that the
 * commands use and registers a connectivity receiver, which onDestroy unregisters.
 */
package com.qihoo360.antilostwatch.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.ui.activity.OfflineCityItem;

import java.util.List;

public class OfflineMapService extends Service {
	OfflineMapManager mapManager;
	Handler handler;
	private OfflineMapManager.OfflineMapDownloadListener downloadListener = new OfflineMapDownloadStatusListener(this);
	private BroadcastReceiver connectivityReceiver = new OfflineMapNetworkReceiver(this);

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler();
		mapManager = new com.amap.api.maps.offlinemap.OfflineMapManager(getApplicationContext(), downloadListener);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectivityReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(connectivityReceiver);
	}

	final void downloadCity(String code, String name) {
		try {
			// The name takes priority: with both set, only downloadByCityName runs; with neither,
			// nothing is downloaded.
			if (name != null) {
				mapManager.downloadByCityName(name);
			} else if (code != null) {
				mapManager.downloadByCityCode(code);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void pauseAllDownloads() {
		mapManager.pause();
	}

	private void pauseDownload() {
		mapManager.pause();
	}

	private void resumeDownloads(boolean hasRetry) {
		// Each listed city gets its own thread running an update task, so several cities proceed
		// at once.
		List<OfflineMapCity> inProgressList = mapManager.getDownloadOfflineMapCityList();
		if (inProgressList != null && inProgressList.size() > 0) {
			for (OfflineMapCity city : inProgressList) {
				new Thread(new OfflineMapCityUpdateTask(this, city)).start();
			}
		} else if (!hasRetry) {
			// recreate the manager once and try again
			mapManager = new com.amap.api.maps.offlinemap.OfflineMapManager(getApplicationContext(), downloadListener);
			// hasRetry limits this to one extra attempt; a second empty list ends the recursion.
			resumeDownloads(true);
		}
	}

	private void deleteCity(String code, String name) {
		List<OfflineCityItem> sharedList = WatchApplication.getSharedList();
		for (OfflineCityItem item : sharedList) {
			// Only the first entry whose a equals the name is removed; the break also stops the
			// for-each right after the removal, which would otherwise throw
			// ConcurrentModificationException.
			if (item.a.equals(name)) {
				sharedList.remove(item);
				break;
			}
		}

		Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_OFFLINE_MAP_DELETE");
		intent.putExtra("code", code);
		intent.putExtra("name", name);
		// Local listeners learn of the deletion before the manager removes the city.
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

		mapManager.remove(name);

		// The auto-start task runs 500 ms later on the handler created in onCreate.
		handler.postDelayed(new OfflineMapAutoStartTask(this), 500);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		if (intent != null && "com.qihoo360.antilostwatch.elder.ACTION_OFFLINE_MAP_OPERATE".equals(intent.getAction())) {
			// A missing extra gives 0, which matches no operation, so the intent is ignored.
			int operation = intent.getIntExtra("operate", 0);
			if (operation == 1) {
				downloadCity(intent.getStringExtra("code"), intent.getStringExtra("name"));
			} else if (operation == 2) {
				resumeDownloads(false);
			} else if (operation == 3) {
				deleteCity(intent.getStringExtra("code"), intent.getStringExtra("name"));
			} else if (operation == 4) {
				pauseAllDownloads();
			} else if (operation == 5) {
				pauseDownload();
			}

		}
		// START_STICKY lets the system recreate the service with a null intent, which the null
		// check above skips.
		return START_STICKY;
	}
}
