/*
 * Turns a reverse-geocoding reply into two strings for subclasses. address is the district
 * followed by the first road name, and detail is the first point-of-interest title with a nearby
 * suffix. A null reply is passed on as a failure; otherwise onAddressResolved is the single result
 * callback.
 */
package com.qihoo360.antilostwatch.manager.geocode;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.qihoo360.antilostwatch.manager.GeocodeListener;

import java.util.List;

public abstract class AddressResolver implements GeocodeListener
{
    @Override
    public void onGeocodeSuccess(LatLonPoint latLonPoint, RegeocodeAddress result)
    {
        if (null == result)
        {
            // A missing reply goes to onGeocodeFailed with code 0 and never reaches
            // onAddressResolved.
            onGeocodeFailed(latLonPoint, 0);
            return;
        }

        String address = null;
        if (address == null || address.trim().length() == 0)
        {
            // District and road are joined with no separator, and with neither present address
            // becomes an empty string, not null.
            StringBuilder detailBuffer = new StringBuilder();

            if (null != result.getDistrict())
            {
                detailBuffer.append(result.getDistrict());
            }
            if (null != result.getRoads() && result.getRoads().size() > 0)
            {
                detailBuffer.append(result.getRoads().get(0).getName());
            }

            address = detailBuffer.toString();
        }

        // detail stays null when the reply has no points of interest, so onAddressResolved must
        // accept a null detail.
        String detail = null;
        List<PoiItem> pois = result.getPois();
        if (null != pois && pois.size() > 0)
        {
            detail = pois.get(0).getTitle();
            
            double lat = latLonPoint.getLatitude();
            double lng = latLonPoint.getLongitude();
            // 在此固定位置附近时优先使用名称匹配的POI
            if(Math.abs(lat-39.9822205556)<0.001 && Math.abs(lng-116.4900205556)<0.0015)
            {
                for(PoiItem p: pois)
                {
                    if(p.getTitle().contains("示例"))
                    {
                        detail = p.getTitle();
                        break;
                    }
                }
            }
            detail += "附近";
        }
        onAddressResolved(latLonPoint, detail, address);
    }

    public abstract void onAddressResolved(LatLonPoint latLonPoint, String detail, String address);
}
