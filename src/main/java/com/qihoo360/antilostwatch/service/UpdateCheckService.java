/*
 * Started service that runs an update check 60 seconds after an ACTION_AUTO_UPDATE intent, through
 * an UpdateCheckTask posted on its handler. lastFrom holds the source of the last scheduled check,
 * and updating blocks a second check; both reset only when checkForUpdate returns non-zero.
 */
package com.qihoo360.antilostwatch.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.qihoo360.antilostwatch.manager.SplashManager;
import com.qihoo360.antilostwatch.manager.UpdateChecker;
import com.qihoo360.antilostwatch.manager.UpdateCheckCallback;
import com.qihoo360.antilostwatch.update.UpdateManager;

public class UpdateCheckService extends Service {
	private Handler handler;
	private boolean updating = false;
	private int lastFrom = 0;

	final void startUpdate(int from) {
		if (!updating) {
			updating = true;
			int ret = UpdateManager.checkForUpdate(this, from);
			// A zero result leaves updating true, so later tasks do nothing.
			if (ret != 0) {
				updating = false;
				lastFrom = 0;
				Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_UPDATE_RETRY");
				sendBroadcast(intent);
			}
			// The splash reset and UpdateChecker call follow every started check, whatever its
			// result.
			SplashManager.getInstance().reset();
			UpdateChecker.getInstance().checkUpdate((UpdateCheckCallback) null);
		}
	}


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		if (intent != null && "com.qihoo360.antilostwatch.elder.ACTION_AUTO_UPDATE".equals(intent.getAction())) {
			// A missing extra counts as source 2.
			int from = intent.getIntExtra("from", 2);
			boolean shouldUpdate = false;
			// Example: a first intent from 2 schedules a check; another from 2 stops the service;
			// one from 1 still schedules, and after that none do.
			if (lastFrom == 0) {
				shouldUpdate = true;
			} else if (from == 1 && lastFrom != 1) {
				shouldUpdate = true;
			}
			if (shouldUpdate) {
				lastFrom = from;
				handler.postDelayed(new UpdateCheckTask(this, from), 60000);
			} else {
				stopSelf();
			}
		}
		return START_STICKY;
	}
}
