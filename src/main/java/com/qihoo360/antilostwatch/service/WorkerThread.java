/*
 * Runs timed location rounds on its own looper thread. A repeating alarm broadcast reaches
 * triggerLocate, which queues a schedule message; the handler then starts map location updates and
 * a timeout. Valid samples come back from the listener as messages, and a round ends after five
 * samples or at the timeout, passing the newest sample to the callback. Requests made before the
 * looper exists are held and replayed as one.
 */
package com.qihoo360.antilostwatch.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.LocationManagerProxy;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class WorkerThread extends HandlerThread implements Handler.Callback {
	private final Context context;
	private LocationLoaderCallback callback;
	private int sampleCount = 5;
	/**
	 * Normal timeout is 5000 × (5 + 1) = 30000 ms, one request interval longer than five samples
	 * taken at 5000 ms each.
	 */
	private int normalDelay = 5000 * (sampleCount + 1);
	private int quickDelay = 5000 + 2000;

	private LocationManagerProxy locationManager;
	private PowerManager.WakeLock wakeLock;
	public Handler handler;
	/**
	 * Holds requests made before the handler exists; only their presence matters, because they
	 * collapse into one schedule message.
	 */
	private final ArrayList<Integer> pendingRequests = new ArrayList<Integer>();
	private final ArrayList<AMapLocation> locations = new ArrayList<AMapLocation>();
	private final Object lock = new Object();
	private AtomicBoolean destroyed = new AtomicBoolean(false);
	private AtomicBoolean locating = new AtomicBoolean(false);
	private AlarmManager alarmManager;
	private PendingIntent loopIntent;
	private boolean alarmScheduled = false;
	private AMapLocation lastLocation = null;

	private LocationTimeoutTask timeoutTask = new LocationTimeoutTask(this);
	private LocationLoaderListener locationListener = new LocationLoaderListener(this);

	public WorkerThread(Context context, LocationLoaderCallback callback) {
		super("AntiLostWatch.LocationLoader");
		this.context = context.getApplicationContext();
		this.callback = callback;
		this.alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
		// The request code and action are fixed, so cancelAlarm and startAlarm always work on the
		// same single alarm.
		this.loopIntent = PendingIntent.getBroadcast(this.context, 4001, new Intent(
				"com.qihoo360.antilostwatch.elder.ACTION_LOOP_LOCATION"), PendingIntent.FLAG_UPDATE_CURRENT);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.qihoo360.antilostwatch.elder.ACTION_LOOP_LOCATION");
		// loopReceiver is declared further down, but Java runs field initializers before this
		// body, so it is already set here; quit unregisters it.
		this.context.registerReceiver(loopReceiver, intentFilter);
	}

	private void postLocation(AMapLocation mapLocation) {
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = 2;
			msg.obj = mapLocation;
			msg.sendToTarget();
		}
	}

	// what: 1 = schedule, 2 = add location, 3 = schedule with short timeout
	public boolean handleMessage(Message map) {
		if (destroyed.get()) {
			return true;
		}
		switch (map.what) {
		case 1:
			scheduleLocation(false);
			break;
		case 3:
			scheduleLocation(true);
			break;
		case 2:
			AMapLocation mapLocation = (AMapLocation) map.obj;
			addLocation(mapLocation);
			break;
		}
		return true;
	}

	@Override
	protected void onLooperPrepared() {
		super.onLooperPrepared();
		synchronized (lock) {
			if (handler == null) {
				handler = new Handler(getLooper(), this);
				// Any number of held requests becomes a single schedule message, and stale samples
				// are cleared first.
				if (pendingRequests != null && pendingRequests.size() > 0) {
					this.locations.clear();
					this.pendingRequests.clear();
					sendScheduleMessage();
				}
			}
		}
	}

	private void scheduleLocation(boolean forceGps) {
		// A normal request while a round is running is ignored; a forced one redoes the timeout
		// setup even in the middle of a round.
		if (!locating.get() || (forceGps)) {
			handler.removeCallbacks(timeoutTask);

			// a sample younger than ten seconds is good enough, deliver it right away
			if (locating.get() && forceGps) {
				// Example: forced while locating, with the last sample 4000 ms old, that sample is
				// delivered at once; at 12000 ms old, the timeout is reset to 7000 ms and the
				// running request continues.
				AMapLocation mapLocation = (locations.size() > 0 ? locations.get(locations.size() - 1) : null);
				if ((mapLocation != null) && ((Math.abs(System.currentTimeMillis() - mapLocation.getTime()) <= 10000))
						&& forceGps) {
					finishLocating(false);
					return;
				}
			}

			// The earlier timeout was removed above, so only this one stays pending.
			handler.postDelayed(timeoutTask, forceGps ? quickDelay : normalDelay);
			startLocationRequest();
		} else {
			return;
		}
	}

	void dispatchValidLocation(AMapLocation loc) {
		// Rejects samples with no exception object, a nonzero error code, or a latitude or
		// longitude of exactly 0.0.
		if (loc != null && loc.getAMapException() != null && loc.getAMapException().getErrorCode() == 0
				&& 0.0d != Double.compare(0.0d, loc.getLatitude()) && 0.0d != Double.compare(0.0d, loc.getLongitude())) {
			postLocation(loc);
		}
	}

	/**
	 * Runs from the timeout on the looper thread and from releaseResources under the lock; with
	 * detach true, the callback is dropped first so nothing is delivered.
	 */
	void finishLocating(boolean detach) {
		stopGps();
		if (this.handler != null) {
			this.handler.removeCallbacks(this.timeoutTask);
		}
		if (detach) {
			this.callback = null;
		}
		if (null != this.callback && locations.size() > 0) {
			lastLocation = locations.get(locations.size() - 1);
			this.callback.onLocationLoaded(lastLocation);
		}
		this.locations.clear();
	}

	final void triggerLocate() {
		synchronized (lock) {
			if (this.handler == null) {
				this.pendingRequests.add(Integer.valueOf(1));
			} else {
				sendScheduleMessage();
			}
		}
	}

	BroadcastReceiver loopReceiver = new LocationLoaderReceiver(this);

	private void addLocation(AMapLocation addLocation) {
		// Samples after the fifth are ignored; the fifth sample ends the round and clears the
		// list.
		if (locations.size() < sampleCount) {
			locations.add(addLocation);
			if (this.locations.size() == sampleCount) {
				finishLocating(false);
			}
		}
	}

	private void releaseResources() {
		synchronized (lock) {
			// Stops updates and drops the callback before anything else, so no sample is delivered
			// during shutdown.
			finishLocating(true);

			if (locationListener != null) {
				locationListener.detach();
			}

			this.destroyed.set(true);

			if (this.handler != null) {
				if (timeoutTask != null) {
					timeoutTask.detach();
				}
				handler.removeCallbacks(timeoutTask);
				handler.removeMessages(1);
				handler.removeMessages(2);
			} else {
				this.pendingRequests.clear();
			}
		}
	}

	private void sendScheduleMessage() {
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.sendToTarget();
		}
	}

	private void startLocationRequest() {
		// A result of -1 means the permission is denied; then nothing starts, and the pending
		// timeout later ends the round with no samples and no callback.
		if (-1 != this.context.checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION")) {
			locating.set(true);
			acquireWakeLock();
			// An existing manager means updates are already running, so a forced reschedule keeps
			// them instead of making a second request.
			if (this.locationManager == null) {
				locationManager = LocationManagerProxy.getInstance(this.context);
				locationManager.setGpsEnable(true);
				locationManager.requestLocationData("lbs", 5000L, 5.0F, locationListener);
			}
		}
	}

	private void stopGps() {
		if (null != this.locationManager) {
			this.locationManager.removeUpdates(locationListener);
			this.locationManager.destroy();
			this.locationManager = null;
		}

		releaseWakeLock();
		locating.set(false);
	}

	private void acquireWakeLock() {
		if (wakeLock == null) {
			PowerManager powerManager = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
			wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
					getClass().getCanonicalName());
			wakeLock.acquire();
		}
	}

	private void releaseWakeLock() {
		if ((wakeLock != null) && (wakeLock.isHeld())) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	public void cancelAlarm() {
		this.alarmManager.cancel(this.loopIntent);
		this.alarmScheduled = false;
	}

	public void startAlarm() {
		// Schedules when no alarm is marked as scheduled or no round is running; cancelling first
		// clears any earlier schedule for this intent.
		if ((!this.alarmScheduled) || (!this.locating.get())) {
			this.alarmScheduled = true;
			this.alarmManager.cancel(this.loopIntent);
			// The first alarm fires 10000 ms from now on the elapsed clock and then every 300000
			// ms, waking the device.
			this.alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 10000,
					300000L, this.loopIntent);
		}
	}

	public boolean quit() {
		// The callback is told first because releaseResources nulls it; the receiver is
		// unregistered before release so no new trigger arrives during shutdown.
		this.callback.onLoaderStopped();
		cancelAlarm();
		this.context.unregisterReceiver(loopReceiver);
		releaseResources();
		boolean q = super.quit();
		return q;
	}
}
