// Stand-in for the AMap location result (a vendor location service on a device).
package com.amap.api.location;

public class AMapLocation {

    private final int errorCode;
    private final String errorInfo, city;

    AMapLocation(int errorCode, String errorInfo, String city) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.city = city;
    }

    /** 0 when located. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getCity() {
        return city;
    }
}
