// Stand-in for the AMap location callback (a vendor location service on a device).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
