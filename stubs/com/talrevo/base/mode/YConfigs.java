// Stand-in for the ad/config framework's start-up settings (com.talrevo.base.mode): what the app
// hands to YSky.init, which needs none of it.
package com.talrevo.base.mode;

public class YConfigs {
    public void setAppSource_2(String appSource) {
    }

    public void setAppChannel_2(String appChannel) {
    }

    public void setAppPackage_2(String appPackage) {
    }

    public void setAppVersion_2(String appVersion) {
    }

    public void setClazzName_2(String clazzName) {
    }

    public void setDebug(boolean debug) {
    }

    public void setTopOnAppId_2(String topOnAppId) {
    }

    public void setToBixAppId_2(String toBixAppId) {
    }
}
