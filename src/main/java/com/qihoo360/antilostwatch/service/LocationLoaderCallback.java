/*
 * Receives each finished location sample from the loader, and notice when the loader stops.
 */
package com.qihoo360.antilostwatch.service;

import com.amap.api.location.AMapLocation;

public abstract interface LocationLoaderCallback {
	public abstract void onLocationLoaded(AMapLocation aMapLocation);

	public abstract void onLoaderStopped();
}
