// Stand-in for the AMap location SDK (its service can't be reached from here): see AMapLocationClient.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
