/*
 * Forwards map location updates into the worker thread's sample pipeline, and can be cut off so
 * that late updates are dropped.
 */
package com.qihoo360.antilostwatch.service;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

class LocationLoaderListener implements AMapLocationListener {
	private WorkerThread loader;

	public LocationLoaderListener(WorkerThread workerThread) {
		this.loader = workerThread;
	}

	/**
	 * Shares the instance lock with the update method, so once this returns no further sample
	 * reaches the loader.
	 */
	public synchronized void detach() {
		this.loader = null;
	}

	public void onLocationChanged(Location location) {

	}

	public void onProviderDisabled(String provider) {

	}

	public void onProviderEnabled(String provider) {

	}

	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

	}

	public synchronized void onLocationChanged(AMapLocation loc) {
		if (loader == null) {
			return;
		}
		// Only samples whose exception object is present with error code 0 go on; null samples are
		// ignored.
		if (loc != null && loc.getAMapException() != null && loc.getAMapException().getErrorCode() == 0) {
			loader.dispatchValidLocation(loc);
		}
	}

}
