package com.qihoo360.antilostwatch.manager.geocode;

import com.amap.api.services.core.LatLonPoint;

/**
 * Reverse-geocode listener that receives the result as two texts, the nearby place name
 * ("... 附近") and the district-and-road address, worked out by AddressResolver.
 */
public abstract class GeocodeCallback extends AddressResolver {

    @Override
    public void onAddressResolved(LatLonPoint latLonPoint, String detail, String address) {
        // The detail text is passed on as poi; subclasses implement onGeocodeSuccess instead of
        // onAddressResolved.
        onGeocodeSuccess(latLonPoint, detail, address);
    }

    public abstract void onGeocodeSuccess(LatLonPoint latLonPoint, String poi, String address);
}
