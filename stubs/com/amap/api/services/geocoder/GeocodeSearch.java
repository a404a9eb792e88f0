// Stand-in for the AMap search SDK's com.amap.api.services.geocoder.GeocodeSearch. The real one
// asks the vendor's web service; the stand-in answers only from the Resolver placed in
// GeocodeSearch.resolver (e.g. by a test). With no resolver, or when it finds nothing, the lookup
// fails with AMapException, as a failed network lookup does.
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.AMapException;

public class GeocodeSearch {
    /** Coordinate types of a query. */
    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";

    /** Answers reverse-geocode queries; return null when nothing is found. */
    public interface Resolver {
        RegeocodeAddress resolve(RegeocodeQuery query) throws AMapException;
    }

    public static volatile Resolver resolver = null;

    public GeocodeSearch(Context context) {
    }

    /** Synchronous; callers run it off the main thread. */
    public RegeocodeAddress getFromLocation(RegeocodeQuery query) throws AMapException {
        Resolver current = resolver;
        if (current == null) {
            throw new AMapException("no geocode service");
        }
        RegeocodeAddress address = current.resolve(query);
        if (address == null) {
            throw new AMapException("no address found");
        }
        return address;
    }
}
