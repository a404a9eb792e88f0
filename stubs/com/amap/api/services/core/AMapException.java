// Stand-in for the AMap search SDK's com.amap.api.services.core.AMapException: the checked error
// of a failed search or geocode, with the SDK's numeric code.
package com.amap.api.services.core;

public class AMapException extends Exception {
    /** Used when no answer is available (the stand-in's lookups have no network service). */
    public static final int CODE_SERVICE_UNAVAILABLE = 27;

    private final int errorCode;

    public AMapException(String message) {
        this(message, CODE_SERVICE_UNAVAILABLE);
    }

    public AMapException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return getMessage();
    }

    public int getErrorCode() {
        return errorCode;
    }
}
