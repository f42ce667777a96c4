// Stand-in for the AMap location SDK: one location result, as AMapLocationClient fills it.
package com.amap.api.location;

public class AMapLocation {
    int errorCode;
    String errorInfo = "";
    String province = "";
    String city = "";
    String district = "";
    String adCode = "";

    public int getErrorCode() { return errorCode; }
    public String getErrorInfo() { return errorInfo; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getDistrict() { return district; }
    public String getAdCode() { return adCode; }
}
