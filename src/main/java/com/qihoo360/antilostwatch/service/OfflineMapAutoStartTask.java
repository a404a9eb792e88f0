/*
 * Starts downloading the first item of the shared offline city list, passing its b field and then
 * its a field; with an empty list it does nothing.
 */
package com.qihoo360.antilostwatch.service;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.ui.activity.OfflineCityItem;

class OfflineMapAutoStartTask implements Runnable {
	final OfflineMapService service;
	
	OfflineMapAutoStartTask(OfflineMapService service) {
		this.service = service;
	}

	public void run() {
		if (WatchApplication.getSharedList().size() > 0) {
			OfflineCityItem ocItem = WatchApplication.getSharedList().get(0);
			service.downloadCity(ocItem.b, ocItem.a);
		}
	}
}
