// Stand-in for the AMap SDK's com.amap.api.maps.AMapException: the checked error the map SDK's
// offline-map calls throw.
package com.amap.api.maps;

public class AMapException extends Exception {
    public AMapException(String message) {
        super(message);
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
