// Stand-in for the AMap location client (a vendor location service on a device). There is no
// device here: each startLocation reports, once and on the main thread, the city a test set with
// setLocationForTests; with none set it reports a failure (errorCode NO_LOCATION).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    public static final int NO_LOCATION = 12;

    private static String testCity;

    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
    }

    /** For tests only: the city the device is in (null: location unavailable). */
    public static void setLocationForTests(String city) {
        testCity = city;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        final String city = testCity;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onLocationChanged(city == null
                    ? new AMapLocation(NO_LOCATION, "no location available", null)
                    : new AMapLocation(0, "success", city));
        });
    }
}
