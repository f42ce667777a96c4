// Stand-in for the ad/config framework's start-up settings (com.talrevo.base.mode): what the app
// hands to YSky.init.
package com.talrevo.base.mode;

public class YConfigs {
    private String appSource;
    private String appChannel;
    private String appPackage;
    private String appVersion;
    private String clazzName;
    private boolean debug;
    private String topOnAppId;
    private String toBixAppId;

    public void setAppSource_2(String appSource) {
        this.appSource = appSource;
    }

    public void setAppChannel_2(String appChannel) {
        this.appChannel = appChannel;
    }

    public void setAppPackage_2(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setAppVersion_2(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setClazzName_2(String clazzName) {
        this.clazzName = clazzName;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setTopOnAppId_2(String topOnAppId) {
        this.topOnAppId = topOnAppId;
    }

    public void setToBixAppId_2(String toBixAppId) {
        this.toBixAppId = toBixAppId;
    }
}
