/*
 * Receives a reverse-geocode result for a position fixed when the object was built. On success it
 * shortens the address and passes it, with the stored latitude, longitude, accuracy and SOS flag,
 * to the activity's showSafeZoneMarker. On failure it does nothing, so no marker is drawn from
 * this callback.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.qihoo360.antilostwatch.manager.GeocodeListener;

class GeocodeCallback implements GeocodeListener{

		final SosDialogActivity activity;
		final double latitude;
		final double longitude;
		final double accuracy;
		final boolean isSos;
		
		GeocodeCallback (SosDialogActivity activity, double latitude, double longitude, double accuracy, boolean isSos) {
			this.activity = activity;
			this.latitude = latitude;
			this.longitude = longitude;
			this.accuracy = accuracy;
			this.isSos = isSos;
		}
		
		@Override
		public void onGeocodeFailed(LatLonPoint latLonPoint, int error) {
		}

		@Override
		public void onGeocodeSuccess(LatLonPoint latLonPoint, RegeocodeAddress address) {
			// 解析地址
			String formatAddress = address.getFormatAddress();
			String province = address.getProvince();
			String formatReverseGeoAddress = "";
			// The province is removed only when both strings are non-empty and the full address is
			// longer. For example, province "P" and address "P X Road" give " X Road". In every
			// other case the full address is used as it is, including null. replaceFirst treats
			// the province as a regular expression.
			if(province!=null&&province.length()>0&&formatAddress!=null&&formatAddress.length()>0&&formatAddress.length()>province.length()){
				formatReverseGeoAddress = formatAddress.replaceFirst(province, "");
			}else{
				formatReverseGeoAddress = formatAddress;
			}
			activity.showSafeZoneMarker(latitude, longitude, accuracy, isSos, formatReverseGeoAddress);
		}
		
		
	}
