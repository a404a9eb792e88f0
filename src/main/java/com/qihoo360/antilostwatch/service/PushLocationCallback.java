/*
 * Forwards loaded locations to the push service until the loader stops or the service is
 * destroyed, then drops the reference; synchronized methods keep a stop from racing a delivery.
 */
package com.qihoo360.antilostwatch.service;

import com.amap.api.location.AMapLocation;

public class PushLocationCallback implements LocationLoaderCallback {
	private PushService service;

	public PushLocationCallback(PushService service) {
		this.service = service;
	}

	@Override
	public synchronized void onLoaderStopped() {
		service = null;
	}

	@Override
	public synchronized void onLocationLoaded(AMapLocation location) {
		if (service != null) {
			if (!service.isDestroyed()) {
				service.dispatchLocation(location);
			}else{
				service = null;
			}
		}
	}
}
