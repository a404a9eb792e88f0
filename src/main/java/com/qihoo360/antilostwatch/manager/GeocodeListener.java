package com.qihoo360.antilostwatch.manager;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeAddress;

/**
 * Reverse geocoding result callbacks; both carry the queried point so the caller can match replies
 * to requests.
 */
public interface GeocodeListener {
    /**
     * @param latLonPoint 逆地址解析经纬度
     * @param address 逆地址解析返回来的地址
     */
    void onGeocodeSuccess(LatLonPoint latLonPoint, RegeocodeAddress address);

    /**
     * @param latLonPoint 逆地址解析经纬度
     * @param rCode 错误码信息
     */
    void onGeocodeFailed(LatLonPoint latLonPoint, int rCode);
}
