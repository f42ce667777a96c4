package app.config.store.settings;

import android.util.Log;

import com.talrevo.base.mode.YBean;
import com.talrevo.base.mode.YConfigs;
import com.talrevo.base.mode.YPriceBean;
import com.talrevo.base.yuts.YMmkvUtils;

import java.util.List;

import core.util.config.store.RewardRateLimiter;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * app 设置
 */
public final class AppPrefs {

    public static final Companion Companion = new Companion(null);

    public static final Lazy lazyInstance = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, () -> new AppPrefs());


    public final void setLuckSourceId(int luckSourceId) {
        YMmkvUtils.set("luck_source_id", luckSourceId);
    }

    public final void setHasTagIcon(int marker) {
        YMmkvUtils.set("hasTagIcon", marker);
    }

    /**
     * 图标是否已设置标签
     */
    public final int getHasTagIcon() {
        return YMmkvUtils.getInt("hasTagIcon");
    }

    /**
     * 首页插屏间隔时间
     */
    public final int getHomeInterTime() {
        return YMmkvUtils.getInt("home_inter_time", Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey("")));
    }

    public final List<Integer> getChargeOnRules() {
        CharSequence string = YMmkvUtils.getString("charge_on_rules");
        if (string == null || string.length() == 0) {
            getAppType();
            return RewardRateLimiter.getIntList(null, RewardRateLimiter.getApiSharedPreferencePackageKey(""));
        }
        return RewardRateLimiter.getIntList("charge_on_rules", null);
    }

    /**
     * 当前版本号
     */
    public final String getAppVersion() {
        String string = YMmkvUtils.getString("app_version");
        Intrinsics.checkNotNullExpressionValue(string, "YMmkvUtils.getString(YConstants.APP_VERSION)");
        return string;
    }



    /**
     * 未同意协议时按开关、标记和标签判断，已同意时只看 noTagIcon
     */
    public final boolean isAgreed() {
        boolean bl = YMmkvUtils.getBoolean("isAgreement");
        boolean z = true;
        if (!bl) {
            if ((!RewardRateLimiter.isGlobalSwitchOn() && getMarker() != Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey("")) || getHasTagIcon() != Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey("")))
                    && (RewardRateLimiter.isGlobalSwitchOn() || getMarker() == Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey(""))|| getNoTagIcon() != Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey("")))) {
                z = false;
            }
        } else if (getNoTagIcon() != Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey(""))) {
            z = false;
        }
        return z;
    }

    public final boolean isDebug() {
        return YMmkvUtils.getBoolean("app_is_debug");
    }

    public final void setHasTagApp(int i) {
        YMmkvUtils.set("hasTagApp", i);
    }

    public final boolean isAgreedForApp() {
        boolean bl = YMmkvUtils.getBoolean("isAgreement");
        boolean z = true;
        if (!bl) {
            if ((!RewardRateLimiter.isGlobalSwitchOn() && getMarker() != Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey("")) || getHasTagApp() != Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey("")))
                    && (RewardRateLimiter.isGlobalSwitchOn() || getMarker() == Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey("")) || getNoTagApp() != Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey("")))) {
                z = false;
            }
        } else if (getNoTagApp() != Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey(""))) {
            z = false;
        }
        return z;
    }

    public final int getRegistInterTime() {
        return YMmkvUtils.getInt("regist_inter_time", Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey(getAppType() == 0 ? "" : "")));
    }

    public final void setWallPaperSwitch(int i) {
        YMmkvUtils.set("wall_paper_switch", i);
    }

    public final boolean isLightBsSwitchOn() {
        return YMmkvUtils.getInt("light_bs_switch", Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey("")))
                == Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey(""));
    }

    public final void setDeviceManagerNum(int i) {
        YMmkvUtils.set("device_manager_num", i);
    }

    public final int getNoTagWallpaper() {
        return YMmkvUtils.getInt("noTagWallpaper");
    }

    public final void setTimeoutTime(int i) {
        YMmkvUtils.set("timeout_time", i);
    }

    public final int getMarker() {
        return YMmkvUtils.getInt("isMarker");
    }

    public final String getInAppDownloadPath() {
        String string = YMmkvUtils.getString("in_app_downloa_path");
        Intrinsics.checkNotNullExpressionValue(string, "YMmkvUtils.getString(YCo\u2026ants.IN_APP_DOWNLOA_PATH)");
        return string;
    }

    public final int getHasTagDeviceMag() {
        return YMmkvUtils.getInt("hasTagDeviceMag");
    }

    public final List<Integer> getInterOffRules() {
        CharSequence string = YMmkvUtils.getString("inter_off_rules");
        if (string == null || string.length() == 0) {
            getAppType();
            return RewardRateLimiter.getIntList(null, RewardRateLimiter.getApiSharedPreferencePackageKey(""));
        }
        return RewardRateLimiter.getIntList("inter_off_rules", null);
    }

    public final int getTimeoutTime() {
        return YMmkvUtils.getInt("timeout_time", Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey("")));
    }

    public final void setLightTime(String times) {
        Intrinsics.checkNotNullParameter(times, "times");
        YMmkvUtils.set("light_time", times);
    }

    public final boolean isAgreedForWallpaper() {
        boolean bl = YMmkvUtils.getBoolean("isAgreement");
        boolean z = true;
        if (!bl) {
            if ((!RewardRateLimiter.isGlobalSwitchOn() && getMarker() != Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey("")) || getHasTagWallpaper() != Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey("")))
                    && (RewardRateLimiter.isGlobalSwitchOn() || getMarker() == Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey("")) || getNoTagWallpaper() != Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey("")))) {
                z = false;
            }
        } else if (getNoTagWallpaper() != Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey(""))) {
            z = false;
        }
        return z;
    }

    public final boolean isAgreedForDeviceMag() {
        boolean bl = YMmkvUtils.getBoolean("isAgreement");
        boolean z = true;
        if (!bl) {
            if ((!RewardRateLimiter.isGlobalSwitchOn() && getMarker() != Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey("")) || getHasTagDeviceMag() != Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey("")))
                    && (RewardRateLimiter.isGlobalSwitchOn() || getMarker() == Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey("")) || getNoTagDeviceMag() != Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey("")))) {
                z = false;
            }
        } else if (getNoTagDeviceMag() != Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey(""))) {
            z = false;
        }
        return z;
    }

    public final int getNoTagDeviceMag() {
        return YMmkvUtils.getInt("noTagDeviceMag");
    }

    public final int getWallPaperInterTime() {
        return YMmkvUtils.getInt("wall_paper_inter_time", Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey(getAppType() == 0 ? "" : "")));
    }

    public final String getDownloadUrl() {
        return YMmkvUtils.getString("key_durl");
    }

    public final void setRegistInterTime(int i) {
        YMmkvUtils.set("regist_inter_time", i);
    }

    public final String getAppPackage() {
        String string = YMmkvUtils.getString("app_package");
        Intrinsics.checkNotNullExpressionValue(string, "YMmkvUtils.getString(YConstants.APP_PACKAGE)");
        return string;
    }

    public final void setLightInterTime(int i) {
        YMmkvUtils.set("light_inter_time", i);
    }

    public final void setLoadSwitch(int i) {
        YMmkvUtils.set("load_switch", i);
    }

    public final void setHomeRules(String rules) {
        Intrinsics.checkNotNullParameter(rules, "rules");
        YMmkvUtils.set("home_rules", rules);
    }

    public final List<Integer> getChargeOffRules() {
        CharSequence string = YMmkvUtils.getString("charge_off_rules");
        if (string == null || string.length() == 0) {
            getAppType();
            return RewardRateLimiter.getIntList(null, RewardRateLimiter.getApiSharedPreferencePackageKey(""));
        }
        return RewardRateLimiter.getIntList("charge_off_rules", null);
    }

    public final void setInterInterTime(int i) {
        YMmkvUtils.set("inter_inter_time", i);
    }

    public final void setLightBsSwitch(int i) {
        YMmkvUtils.set("light_bs_switch", i);
    }

    public final int getHomeDelayTime() {
        return YMmkvUtils.getInt("home_delay_time", Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey("")));
    }

    public final int getDeviceManagerNum() {
        return YMmkvUtils.getInt("device_manager_num", Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey("")));
    }

    public final int getAppType() {
        return YMmkvUtils.getInt("app_type");
    }

    public final String getKeyPkg() {
        return YMmkvUtils.getString("key_pkg");
    }

    /**
     * 保存基础配置，空值用默认值代替
     */
    public final void setConfig(YConfigs config) {
        Intrinsics.checkNotNullParameter(config, "config");
        String appSource = config.getAppSource();
        String s = "";
        YMmkvUtils.set("app_source", appSource == null ? "" : appSource);
        String appPackage = config.getAppPackage();
        YMmkvUtils.set("app_package", appPackage == null ? "" : appPackage);
        Integer appType = config.getAppType();
        YMmkvUtils.set("app_type", appType != null ? appType.intValue() : 0);
        String appChannel = config.getAppChannel();
        YMmkvUtils.set("app_channel", appChannel == null ? "" : appChannel);
        String appVersion = config.getAppVersion();
        YMmkvUtils.set("app_version", appVersion == null ? "" : appVersion);
        String appUid = config.getAppUid();
        YMmkvUtils.set("app_uid", appUid == null ? "" : appUid);
        Boolean debug = config.isDebug();
        YMmkvUtils.set("app_is_debug", debug != null ? debug.booleanValue() : false);
        String clazzName = config.getClazzName();
        YMmkvUtils.set("app_clazz_name", clazzName == null ? "" : clazzName);
        String appTheme = config.getAppTheme();
        YMmkvUtils.set("jk_theme", appTheme == null ? "ntyy888" : appTheme);
        Integer appLuckSource = config.getAppLuckSource();
        YMmkvUtils.set("DefaultLuckSource", appLuckSource != null ? appLuckSource.intValue() : 6);
        String topOnAppId = config.getTopOnAppId();
        YMmkvUtils.set("topOnAppId", topOnAppId == null ? "" : topOnAppId);
        String toBixAppId = config.getToBixAppId();
        YMmkvUtils.set("toBixAppId", toBixAppId != null ? toBixAppId : s);
    }

    public final int getOpenScreenSwitch() {
        return YMmkvUtils.getInt("openScreenSwitch", 0);
    }

    public final void setAppUid(String uid) {
        Intrinsics.checkNotNullParameter(uid, "uid");
        YMmkvUtils.set("app_uid", uid);
    }

    public final String getTopOnAppId() {
        String string = YMmkvUtils.getString("topOnAppId");
        Intrinsics.checkNotNullExpressionValue(string, "YMmkvUtils.getString(YConstants.TOPON_APPID)");
        return string;
    }

    public final String getAppSource() {
        String string = YMmkvUtils.getString("app_source");
        Intrinsics.checkNotNullExpressionValue(string, "YMmkvUtils.getString(YConstants.APP_SOURCE)");
        return string;
    }

    public final String getAppClazzName() {
        String string = YMmkvUtils.getString("app_clazz_name");
        Intrinsics.checkNotNullExpressionValue(string, "YMmkvUtils.getString(YConstants.APP_CLAZZ_NAME)");
        return string;
    }

    public final int getDesktopInterTime() {
        return YMmkvUtils.getInt("desktop_inter_time", Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey("")));
    }

    public final int getNoTagDesktop() {
        return YMmkvUtils.getInt("noTagDesktop");
    }

    public final YPriceBean getBehaviors() {
        return YMmkvUtils.getParcelable("key_behaviors", YPriceBean.class);
    }

    public final int getHasTagWallpaper() {
        return YMmkvUtils.getInt("hasTagWallpaper");
    }

    public final YPriceBean getTtarou() {
        return YMmkvUtils.getParcelable("key_ttarou", YPriceBean.class);
    }

    public final void setNoTagIcon(int i) {
        YMmkvUtils.set("noTagIcon", i);
    }

    public final void setDeviceInterTime(int i) {
        YMmkvUtils.set("device_inter_time", i);
    }

    public final void setFloatInterTime(int i) {
        YMmkvUtils.set("float_inter_time", i);
    }

    public final void setNoTagDesktop(int i) {
        YMmkvUtils.set("noTagDesktop", i);
    }

    public final boolean isMarkedOrSwitchOn() {
        return RewardRateLimiter.isGlobalSwitchOn()
                || getMarker() == Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey(""));
    }

    public final void setHomeSwitch(int i) {
        YMmkvUtils.set("home_switch", i);
    }

    public final void setLightLoops(String loops) {
        Intrinsics.checkNotNullParameter(loops, "loops");
        YMmkvUtils.set("light_loops", loops);
    }

    public final int getRegistFirstTime() {
        return YMmkvUtils.getInt("regist_first_time", Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey(getAppType() == 0 ? "" : "")));
    }

    public final List<Integer> getLightLoops() {
        CharSequence string = YMmkvUtils.getString("light_loops");
        if (string == null || string.length() == 0) {
            getAppType();
            return RewardRateLimiter.getIntList(null, RewardRateLimiter.getApiSharedPreferencePackageKey(""));
        }
        return RewardRateLimiter.getIntList("light_loops", null);
    }

    public final void setWallPaperInterTime(int i) {
        YMmkvUtils.set("wall_paper_inter_time", i);
    }

    public final void setOaid(String oaid) {
        Intrinsics.checkNotNullParameter(oaid, "oaid");
        YMmkvUtils.set("rT8gVjhtUHNr2pvVPRmDqQ==", oaid);
    }

    public final void setHomeDelayTime(int i) {
        YMmkvUtils.set("home_delay_time", i);
    }

    public final void setHomeInterTime(int i) {
        YMmkvUtils.set("home_inter_time", i);
    }

    public final void setChargeOffRules(String s) {
        Intrinsics.checkNotNullParameter(s, "int");
        YMmkvUtils.set("charge_off_rules", s);
    }

    public final int getLuckSourceId() {
        return YMmkvUtils.getInt("luck_source_id", 0);
    }

    public final int getHasTagDesktop() {
        return YMmkvUtils.getInt("hasTagDesktop");
    }

    public final boolean isAgreedForDesktop() {
        boolean bl = YMmkvUtils.getBoolean("isAgreement");
        boolean z = true;
        if (!bl) {
            if ((!RewardRateLimiter.isGlobalSwitchOn() && getMarker() != Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey("")) || getHasTagDesktop() != Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey("")))
                    && (RewardRateLimiter.isGlobalSwitchOn() || getMarker() == Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey("")) || getNoTagDesktop() != Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey("")))) {
                z = false;
            }
        } else if (getNoTagDesktop() != Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey(""))) {
            z = false;
        }
        return z;
    }

    public final String getFingerprint() {
        String string = YMmkvUtils.getString("fingerprint", "");
        Intrinsics.checkNotNullExpressionValue(string, "YMmkvUtils.getString(YConstants.FINGERPRINT,\"\")");
        return string;
    }

    public final void setRegistFirstTime(int i) {
        YMmkvUtils.set("regist_first_time", i);
    }

    public final boolean isWallPaperSwitchOn() {
        return YMmkvUtils.getInt("wall_paper_switch", Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey("")))
                == Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey(""));
    }

    public final void setChargeSwitch(int i) {
        YMmkvUtils.set("charge_switch", i);
    }

    public final YBean getAdBean(String positionId) {
        Intrinsics.checkNotNullParameter(positionId, "positionId");
        return AdPositionStore.Companion.getBean(positionId);
    }

    public final List<Integer> getHomeRules() {
        CharSequence string = YMmkvUtils.getString("home_rules");
        if (string == null || string.length() == 0) {
            getAppType();
            return RewardRateLimiter.getIntList(null, RewardRateLimiter.getApiSharedPreferencePackageKey(""));
        }
        return RewardRateLimiter.getIntList("home_rules", null);
    }

    public final String getAppTheme() {
        String string = YMmkvUtils.getString("jk_theme");
        Intrinsics.checkNotNullExpressionValue(string, "YMmkvUtils.getString(YConstants.APP_THEME)");
        return string;
    }

    public final void setIconHideSwitch(int i) {
        YMmkvUtils.set("icon_hide_switch", i);
    }

    public final void setChargeOnRules(String s) {
        Intrinsics.checkNotNullParameter(s, "int");
        YMmkvUtils.set("charge_on_rules", s);
    }

    public final boolean isProtocolStatusOn() {
        return YMmkvUtils.getInt("key_protoco_status", Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey("")))
                == Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey(""));
    }

    public final void setOpenScreenSwitch(int i) {
        YMmkvUtils.set("openScreenSwitch", i);
    }

    public final boolean isDownSwitchOn() {
        return YMmkvUtils.getInt("down_switch", Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey("")))
                == Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey(""));
    }

    public final int getHasTagInst() {
        return YMmkvUtils.getInt("hasTagInst");
    }

    public final String getOaid() {
        String string = YMmkvUtils.getString("rT8gVjhtUHNr2pvVPRmDqQ==");
        Intrinsics.checkNotNullExpressionValue(string, "YMmkvUtils.getString(YConstants.OAID)");
        return string;
    }

    public final List<Integer> getLoadOffRules() {
        CharSequence string = YMmkvUtils.getString("load_off_rules");
        if (string == null || string.length() == 0) {
            getAppType();
            return RewardRateLimiter.getIntList(null, RewardRateLimiter.getApiSharedPreferencePackageKey(""));
        }
        return RewardRateLimiter.getIntList("load_off_rules", null);
    }

    public final void setJhCount(String count) {
        Intrinsics.checkNotNullParameter(count, "count");
        Log.e("dst:", "setJhcount =" + count);
        YMmkvUtils.set("jh_count", Integer.parseInt(count));
    }

    public final void setNoTagApp(int i) {
        YMmkvUtils.set("noTagApp", i);
    }

    public final boolean isAllSumSwitchOn() {
        return YMmkvUtils.getInt("alld_sum_switch", Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey("")))
                == Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey(""));
    }

    public final void setProtocolStatus(int i) {
        YMmkvUtils.set("key_protoco_status", i);
    }

    public final int getFloatInterTime() {
        return YMmkvUtils.getInt("float_inter_time", Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey("")));
    }

    public final void setHasTagDeviceMag(int i) {
        YMmkvUtils.set("hasTagDeviceMag", i);
    }

    public final String getToBixAppId() {
        String string = YMmkvUtils.getString("toBixAppId");
        Intrinsics.checkNotNullExpressionValue(string, "YMmkvUtils.getString(YConstants.TOBIX_APPID)");
        return string;
    }

    public final boolean isPayChannelOn() {
        return YMmkvUtils.getInt("pay_channel", Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey("")))
                == Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey(""));
    }

    public final boolean isChargeSwitchOn() {
        return YMmkvUtils.getInt("charge_switch", Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey("")))
                == Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey(""));
    }

    public final int getDefaultLuckSource() {
        return YMmkvUtils.getInt("DefaultLuckSource", 6);
    }

    public final int getHasTagApp() {
        return YMmkvUtils.getInt("hasTagApp");
    }

    public final boolean isLoadSwitchOn() {
        return YMmkvUtils.getInt("load_switch", Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey("")))
                == Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey(""));
    }

    public final boolean isHomeSwitchOn() {
        return YMmkvUtils.getInt("home_switch", Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey("")))
                == Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey(""));
    }

    public final void setLoadOffRules(String s) {
        Intrinsics.checkNotNullParameter(s, "int");
        YMmkvUtils.set("load_off_rules", s);
    }

    public final int getNoTagApp() {
        return YMmkvUtils.getInt("noTagApp");
    }

    public final String getAppChannel() {
        String string = YMmkvUtils.getString("app_channel");
        Intrinsics.checkNotNullExpressionValue(string, "YMmkvUtils.getString(YConstants.APP_CHANNEL)");
        return string;
    }

    public final boolean isShowSumSwitchOn() {
        return YMmkvUtils.getInt("isshow_sum_switch", Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey("")))
                == Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey(""));
    }

    public final boolean isInterSwitchOn() {
        return YMmkvUtils.getInt("inter_switch", Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey("")))
                == Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey(""));
    }

    public final void setMarker(int i) {
        YMmkvUtils.set("isMarker", i);
    }

    public final void setNoTagInst(int i) {
        YMmkvUtils.set("noTagInst", i);
    }

    public final void setNoTagDeviceMag(int i) {
        YMmkvUtils.set("noTagDeviceMag", i);
    }

    public final void setHasTagDesktop(int i) {
        YMmkvUtils.set("hasTagDesktop", i);
    }

    public final void setTtarou(YPriceBean priceBean) {
        Intrinsics.checkNotNullParameter(priceBean, "priceBean");
        YMmkvUtils.setParcelable("key_ttarou", priceBean);
    }

    public final int getDeviceInterTime() {
        return YMmkvUtils.getInt("device_inter_time", Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey("")));
    }

    public final int getChargeInterTime() {
        return YMmkvUtils.getInt("charge_inter_time", Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey(getAppType() == 0 ? "" : "")));
    }

    public final String getAppUid() {
        String string = YMmkvUtils.getString("app_uid");
        Intrinsics.checkNotNullExpressionValue(string, "YMmkvUtils.getString(YConstants.APP_UID)");
        return string;
    }

    public final void setInAppDownloadPath(String inApp) {
        Intrinsics.checkNotNullParameter(inApp, "inApp");
        YMmkvUtils.set("in_app_downloa_path", inApp);
    }

    public final int getLightInterTime() {
        return YMmkvUtils.getInt("light_inter_time", Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey("")));
    }

    public final int getLoadInterTime() {
        return YMmkvUtils.getInt("load_inter_time", Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey("")));
    }

    public final void setInterSwitch(int i) {
        YMmkvUtils.set("inter_switch", i);
    }

    public final List<Integer> getLoadOnRules() {
        CharSequence string = YMmkvUtils.getString("load_on_rules");
        if (string == null || string.length() == 0) {
            getAppType();
            return RewardRateLimiter.getIntList(null, RewardRateLimiter.getApiSharedPreferencePackageKey(""));
        }
        return RewardRateLimiter.getIntList("load_on_rules", null);
    }

    public final int getNoTagInst() {
        return YMmkvUtils.getInt("noTagInst");
    }

    public final boolean isAgreedForInst() {
        boolean bl = YMmkvUtils.getBoolean("isAgreement");
        boolean z = true;
        if (!bl) {
            if ((!RewardRateLimiter.isGlobalSwitchOn() && getMarker() != Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey("")) || getHasTagInst() != Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey("")))
                    && (RewardRateLimiter.isGlobalSwitchOn() || getMarker() == Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey("")) || getNoTagInst() != Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey("")))) {
                z = false;
            }
        } else if (getNoTagInst() != Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey(""))) {
            z = false;
        }
        return z;
    }

    public final void setBehaviors(YPriceBean priceBean) {
        Intrinsics.checkNotNullParameter(priceBean, "priceBean");
        YMmkvUtils.setParcelable("key_behaviors", priceBean);
    }

    public final void setHasTagWallpaper(int i) {
        YMmkvUtils.set("hasTagWallpaper", i);
    }

    public final boolean isWallPaperSumSwitchOn() {
        return Intrinsics.areEqual(YMmkvUtils.getString("wall_paper_sum_switch", RewardRateLimiter.getApiSharedPreferencePackageKey("")),
                RewardRateLimiter.getApiSharedPreferencePackageKey(""));
    }

    public final void setChargeInterTime(int i) {
        YMmkvUtils.set("charge_inter_time", i);
    }

    public final void setDesktopInterTime(int i) {
        YMmkvUtils.set("desktop_inter_time", i);
    }

    public final List<Integer> getInterOnRules() {
        CharSequence string = YMmkvUtils.getString("inter_on_rules");
        if (string == null || string.length() == 0) {
            getAppType();
            return RewardRateLimiter.getIntList(null, RewardRateLimiter.getApiSharedPreferencePackageKey(""));
        }
        return RewardRateLimiter.getIntList("inter_on_rules", null);
    }

    public final void setInterOffRules(String s) {
        Intrinsics.checkNotNullParameter(s, "int");
        YMmkvUtils.set("inter_off_rules", s);
    }

    public final List<Integer> getLightTime() {
        CharSequence string = YMmkvUtils.getString("light_time");
        if (string == null || string.length() == 0) {
            getAppType();
            return RewardRateLimiter.getIntList(null, RewardRateLimiter.getApiSharedPreferencePackageKey(""));
        }
        return RewardRateLimiter.getIntList("light_time", null);
    }

    public final void setDownSwitch(int i) {
        YMmkvUtils.set("down_switch", i);
    }

    public final void setLoadInterTime(int i) {
        YMmkvUtils.set("load_inter_time", i);
    }

    public final void setInterOnRules(String s) {
        Intrinsics.checkNotNullParameter(s, "int");
        YMmkvUtils.set("inter_on_rules", s);
    }

    public final void setShowSumSwitch(int i) {
        YMmkvUtils.set("isshow_sum_switch", i);
    }

    public final int getNoTagIcon() {
        return YMmkvUtils.getInt("noTagIcon");
    }

    public final boolean isUserVip() {
        return YMmkvUtils.getBoolean("app_user_vip", false);
    }

    public final void setHasTagInst(int i) {
        YMmkvUtils.set("hasTagInst", i);
    }

    public final int getInterInterTime() {
        return YMmkvUtils.getInt("inter_inter_time", Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey("")));
    }

    public final boolean isIconHideSwitchOn() {
        return YMmkvUtils.getInt("icon_hide_switch", Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey("")))
                == Integer.parseInt(RewardRateLimiter.getApiSharedPreferencePackageKey(""));
    }

    public final void setLoadOnRules(String s) {
        Intrinsics.checkNotNullParameter(s, "int");
        YMmkvUtils.set("load_on_rules", s);
    }

    public final int getJhCount() {
        Log.e("dst:", "getJhcount =" + YMmkvUtils.getInt("jh_count", 0));
        return YMmkvUtils.getInt("jh_count", 0);
    }

    public final void setPayChannel(int i) {
        YMmkvUtils.set("pay_channel", i);
    }

    public final Boolean isDownSuccess() {
        return YMmkvUtils.getBoolean("key_down_success");
    }

    public final void setUserVip(boolean z) {
        YMmkvUtils.set("app_user_vip", z);
    }

    public final void setNoTagWallpaper(int i) {
        YMmkvUtils.set("noTagWallpaper", i);
    }

    public AppPrefs() {
    }

    public AppPrefs(DefaultConstructorMarker marker) {
        this();
    }

    public static final Lazy getLazyInstance() {
        return AppPrefs.lazyInstance;
    }

    public static final AppPrefs getInstance() {
        return Companion.getInstance();
    }

    public static final class Companion {
        public final AppPrefs getInstance() {
            Lazy lazy = AppPrefs.getLazyInstance();
            Companion companion = AppPrefs.Companion;
            return (AppPrefs) lazy.getValue();
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
