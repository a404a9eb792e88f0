/*
 * Tracks download progress for the shared offline city list and reports it as local broadcasts
 * sent through the service handler. Each progress report updates the matching item's f and g
 * fields, and at status 4 the item leaves the list and the next one is started.
 */
package com.qihoo360.antilostwatch.service;

import android.content.Intent;

import com.amap.api.maps.offlinemap.OfflineMapManager.OfflineMapDownloadListener;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.ui.activity.OfflineCityItem;

class OfflineMapDownloadStatusListener implements OfflineMapDownloadListener {
	final OfflineMapService service;

	OfflineMapDownloadStatusListener(OfflineMapService service) {
		this.service = service;
	}

	public void onRemove(boolean success, String name, String describe) {

	}

	/**
	 * Nothing is sent when there is no newer data.
	 */
	public void onCheckUpdate(boolean hasNew, String name) {
		if (hasNew) {
			service.handler.post(new OfflineMapUpdateBroadcastTask(this, name));
		}
	}

	public void onDownload(int status, int completeCode, String downName) {
		boolean yes = false;
		OfflineCityItem ocItem = null;
		// Only the first item whose a equals downName is updated; with no match, nothing is
		// broadcast.
		for (OfflineCityItem ociTmp : WatchApplication.getSharedList()) {
			if (ociTmp.a.equals(downName)) {
				// A report of status 0 with completeCode 100, for an item that still holds 0 in
				// both f and g, is dropped unchanged and not broadcast.
				if (ociTmp.f == 0 && status == 0 && ociTmp.g == 0 && completeCode == 100) {
					return;
				}
				ociTmp.f = status;
				ociTmp.g = completeCode;
				ocItem = ociTmp;
				yes = true;
				break;
			}
		}
		OfflineCityItem ocItemStart = null;
		if (yes) {
			Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_OFFLINE_MAP_DOWNLOAD");
			intent.putExtra("status", status);
			intent.putExtra("complete", completeCode);
			intent.putExtra("name", downName);
			// status 4: this city is finished, start the next queued one
			if (status == 4) {
				WatchApplication.getSharedList().remove(ocItem);
				if (WatchApplication.getSharedList().size() > 0) {
					ocItemStart = WatchApplication.getSharedList().get(0);
				} else {
					ocItemStart = null;
				}
				if (ocItemStart != null) {
					String name = ocItemStart.b;
					String code = ocItemStart.a;
					// This is posted with a 200 ms delay before the broadcast below is posted with
					// none, so the handler sends this city's broadcast first.
					service.handler.postDelayed(new OfflineMapDelayedStartTask(this, name, code), 200);
				}
			}
			service.handler.post(new DownloadStatusBroadcastTask(this, intent));
		}
	}
}
