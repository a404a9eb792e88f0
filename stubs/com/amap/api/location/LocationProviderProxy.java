// Stand-in for the AMap location SDK's com.amap.api.location.LocationProviderProxy: provider
// names. AMapNetwork ("lbs") is the SDK's mixed network/GPS provider, also passed as the literal.
package com.amap.api.location;

public final class LocationProviderProxy {
    public static final String AMapNetwork = "lbs";

    private LocationProviderProxy() {
    }
}
