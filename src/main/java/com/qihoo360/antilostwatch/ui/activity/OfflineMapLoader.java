/*
 * Background loader that rebuilds OfflineMapActivity's city structures from the offline map
 * manager. It clears onlineCities, savedCities and cityMap, turns each province's cities into
 * OfflineCityItem rows and marks the downloaded and in-progress ones. It then merges the shared
 * application list and posts the local city list to OfflineMapLoadedRunnable on the UI thread.
 * onlineCities holds one header per group, either a province item or a lone city, and savedCities
 * holds that group's city list at the same index, which the click listeners rely on.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapProvince;
import com.qihoo360.antilostwatch.WatchApplication;

import java.util.ArrayList;
import java.util.List;

class OfflineMapLoader implements Runnable {

	final OfflineMapActivity activity;

	OfflineMapLoader(OfflineMapActivity offlineMapActivity) {
		this.activity = offlineMapActivity;
	}

	@Override
	public void run() {
		activity.onlineCities.clear();
		activity.savedCities.clear();
		activity.cityMap.clear();
		List localCities = new ArrayList();
		List downloadList = activity.offlineMapManager.getDownloadOfflineMapCityList();
		List downloadingList = activity.offlineMapManager.getDownloadingCityList();
		List provinces = activity.offlineMapManager.getOfflineMapProvinceList();
		for (int i = 0; i < provinces.size(); i++) {
			OfflineMapProvince province = (OfflineMapProvince) provinces.get(i);
			OfflineCityItem provinceItem = new OfflineCityItem();
			provinceItem.a = province.getProvinceName();
			provinceItem.b = province.getProvinceCode();
			// Province headers get c = 0, a value none of the click or long-click handlers act on.
			provinceItem.c = 0;
			List cities = new ArrayList();
			List provinceCities = province.getCityList();
			for (int j = 0; j < provinceCities.size(); j++) {
				OfflineMapCity city = (OfflineMapCity) provinceCities.get(j);
				OfflineCityItem cityItem = new OfflineCityItem();
				cityItem.a = city.getCity();
				cityItem.b = city.getCode();
				cityItem.e = city.getSize();
				// Cities start at c = 1. A name match in the downloaded list sets 3, and a match
				// in the downloading list then overrides it with -2, so a city in both ends at -2
				// and is added to localCities twice.
				cityItem.c = 1;
				for (int k = 0; k < downloadList.size(); k++) {
					OfflineMapCity cityt = (OfflineMapCity) downloadList.get(k);
					if (cityItem.a.equals(cityt.getCity())) {
						cityItem.c = 3;
						localCities.add(cityItem);
						break;
					}
				}
				for (int k = 0; k < downloadingList.size(); k++) {
					OfflineMapCity cityt = (OfflineMapCity) downloadingList.get(k);
					if (cityItem.a.equals(cityt.getCity())) {
						cityItem.c = -2;
						localCities.add(cityItem);
						break;
					}
				}
				cities.add(cityItem);
				// cityMap is keyed by city name, so a later city with the same name replaces the
				// earlier one.
				activity.cityMap.put(cityItem.a, cityItem);
			}
			if (cities.size() != 0) {
				// A single-city province shows the city itself instead of a province header.
				// Beijing goes to index 0, Shanghai 1, Tianjin 2, Chongqing 3, the nationwide
				// entry to 0 ahead of Beijing, and the rest are appended. add(index) needs the
				// index to be no greater than the current size, so these inserts depend on the
				// order in which provinces arrive.
				if (cities.size() == 1) {
					if (((OfflineCityItem) cities.get(0)).a.startsWith("北京")) {
						activity.onlineCities.add(0, cities.get(0));
						activity.savedCities.add(0, cities);
					} else if (((OfflineCityItem) cities.get(0)).a.startsWith("上海")) {
						activity.onlineCities.add(1, cities.get(0));
						activity.savedCities.add(1, cities);
					} else if (((OfflineCityItem) cities.get(0)).a.startsWith("天津")) {
						activity.onlineCities.add(2, cities.get(0));
						activity.savedCities.add(2, cities);
					} else if (((OfflineCityItem) cities.get(0)).a.startsWith("重庆")) {
						activity.onlineCities.add(3, cities.get(0));
						activity.savedCities.add(3, cities);
					} else if (((OfflineCityItem) cities.get(0)).a.startsWith("全国")) {
						activity.onlineCities.add(0, cities.get(0));
						activity.savedCities.add(0, cities);
					} else {
						activity.onlineCities.add(cities.get(0));
						activity.savedCities.add(cities);
					}
				} else {
					activity.onlineCities.add(provinceItem);
					activity.savedCities.add(cities);
				}
			}
		}
		// 同步全局变量
		if (WatchApplication.getSharedList() != null && WatchApplication.getSharedList().size() > 0) {
			synchronized (WatchApplication.getSharedList()) {
				for (int i = 0; i < WatchApplication.getSharedList().size(); i++) {
					OfflineCityItem item = (OfflineCityItem) WatchApplication.getSharedList().get(i);
					OfflineCityItem oldItem = (OfflineCityItem) activity.cityMap.get(item.a);
					oldItem.c = item.c;
					oldItem.d = item.d;
					WatchApplication.getSharedList().remove(item);
					WatchApplication.getSharedList().add(i, oldItem);
					// Skips cities already added by the download scans, so merged items are not
					// listed twice.
					if (!localCities.contains(oldItem)) {
						localCities.add(oldItem);
					}
				}
			}
		}
		// localCities is handed over through runOnUiThread, so the activity's list is replaced on
		// the UI thread.
		activity.runOnUiThread(new OfflineMapLoadedRunnable(this, localCities));
	}
}
