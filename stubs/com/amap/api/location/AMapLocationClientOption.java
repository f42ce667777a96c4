// Stand-in for the AMap location SDK: the options the app sets (the stand-in answers once per start).
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    /**
     * These setters ignore their argument here, unlike AMap, which keeps each value.
     */
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) { return this; }
    public AMapLocationClientOption setNeedAddress(boolean needAddress) { return this; }
    public AMapLocationClientOption setWifiActiveScan(boolean activeScan) { return this; }
    public AMapLocationClientOption setMockEnable(boolean mockEnable) { return this; }
    public AMapLocationClientOption setInterval(long interval) { return this; }
}
