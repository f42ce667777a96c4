package app.config.store;

import android.content.Context;

import com.google.gson.Gson;
import com.talrevo.base.mode.YBean;
import com.talrevo.base.mode.YConfigs;
import com.talrevo.base.mode.YPriceBean;

import java.util.List;

import app.config.store.utils.AdressManagerUtils;
import core.security.text.cipher.StringCipher;

public final class Yok {

    public static class Holder {
        public static final Yok INSTANCE = new Yok();

        public static Yok get() {
            return INSTANCE;
        }
    }

    public static Yok getInstance() {
        return Holder.get();
    }

    public Yok() {

    }

    public void init(Context context) {
        ConfigStore.init(context);
    }

    public void setConfigs(YConfigs configs) {
        ConfigStore.setConfigs(configs);
    }


    public void setId(String id) {
        ConfigStore.setId(id);
    }

    public void prepare(Context context) {
        ConfigStore.prepare(context);
    }


    public boolean checkState(Context context, boolean isNet) {
        return ConfigStore.checkState(context, isNet);
    }

    public void start(Context context) {
        ConfigStore.start(context);
    }


    public void setEnabled(boolean isEnable) {
        ConfigStore.setEnabled(isEnable);
    }



    public boolean getBooleanSetting1() {

        Object object = ConfigStore.getValue(1);
        if (object == null) return false;
        if (object instanceof Boolean) {
            return (Boolean) object;
        }
        return false;
    }

    public String getPkg() {

        Object object = ConfigStore.getValue(0);
        if (object == null) return "";
        if (object instanceof String) {
            String pkg = (String) object;
            AdressManagerUtils.log("getPkg:" +
                    pkg);
            return pkg;
        }
        return "";
    }

    public String getCnl() {

        Object object = ConfigStore.getValue(2);
        if (object == null) return "";
        if (object instanceof String) {
            String cnl = (String) object;
            AdressManagerUtils.log("getCnl:" +
                    cnl);
            return cnl;
        }
        return "";
    }

    public String getUserId() {

        Object object = ConfigStore.getValue(4);
        if (object == null) return "";
        if (object instanceof String) {
            String userId = (String) object;
            AdressManagerUtils.log("getUserId:" +
                    userId);
            return userId;
        }
        return "";
    }

    public boolean isAppPay() {

        Object object = ConfigStore.getValue(3);
        if (object == null) return false;
        if (object instanceof Boolean) {
            boolean bool = (Boolean) object;
            AdressManagerUtils.log("isAppPay:" + bool);
            return bool;
        }
        return false;
    }

    public boolean getYLightSwitch() {

        Object object = ConfigStore.getValue(8);
        if (object == null) return true;
        if (object instanceof Boolean) {
            Boolean bool2 = (Boolean) object;
            AdressManagerUtils.log("getYLightSwitch:" + bool2);
            return bool2;
        }
        return true;
    }

    public int getYLightInterTime() {

        Object object1 = ConfigStore.getValue(7);
        if (object1 == null) return Integer.valueOf(StringCipher.decrypt(""));
        if (object1 instanceof Integer) {
            int number = (int) object1;
            AdressManagerUtils.log("getYLightInterTime:" + number);
            return number;
        }
        return Integer.valueOf(StringCipher.decrypt(""));
    }

    public List<Integer> getYLightLoops() {

        Object object1 = ConfigStore.getValue(6);
        if (object1 instanceof List) {
            List<Integer> list = (List) object1;
            AdressManagerUtils.log("getYLightLoops:" + new Gson().toJson(list));
            return list;
        }
        isAppPay();
        return StringCipher.parseIntList(null, StringCipher.decrypt(""));
    }

    public List<Integer> getYLightTime() {


        Object object = ConfigStore.getValue(5);
        if (object instanceof List) {
            List<Integer> list = (List) object;
            AdressManagerUtils.log("getYLightTime:" + new Gson().toJson(list));
            return (List<Integer>) list;
        }
        isAppPay();
        return StringCipher.parseIntList(null, StringCipher.decrypt(""));
    }

    public boolean getYHS() {

        Object object = ConfigStore.getValue(9);
        if (object == null) return true;
        if (object instanceof Boolean) {
            Boolean bool = (Boolean) object;
            AdressManagerUtils.log("getYHS:" + bool);
            return bool;
        }
        return true;
    }

    public int getYHInterTime() {

        Object object = ConfigStore.getValue(10);
        if (object == null) return Integer.valueOf(StringCipher.decrypt(""));
        if (object instanceof Integer) {
            int number = (int) object;
            AdressManagerUtils.log("getYHInterTime:" + number);
            return number;
        }
        return Integer.valueOf(StringCipher.decrypt(""));
    }

    public int getYHDelayTime() {

        Object object = ConfigStore.getValue(11);
        if (object == null) return Integer.valueOf(StringCipher.decrypt(""));
        if (object instanceof Integer) {
            int number = (int) object;
            AdressManagerUtils.log("getYHDelayTime:" + number);
            return number;
        }
        return Integer.valueOf(StringCipher.decrypt(""));
    }

    public List<Integer> getYHRules() {

        Object object1 = ConfigStore.getValue(12);
        if (object1 instanceof List) {
            List<Integer> list = (List) object1;
            AdressManagerUtils.log("getYHRules:" + new Gson().toJson(list));
            return list;
        }
        isAppPay();
        return StringCipher.parseIntList(null, StringCipher.decrypt(""));
    }

    public boolean getYCS() {

        Object object = ConfigStore.getValue(13);
        if (object == null) return true;
        if (object instanceof Boolean) {
            Boolean bool = (Boolean) object;
            AdressManagerUtils.log("getYCS:" + bool);
            return bool;
        }
        return true;
    }

    public int getYCInterTime() {

        Object object = ConfigStore.getValue(14);
        if (object == null)
            return Integer.valueOf(StringCipher.decrypt(isAppPay() ? "" : ""));
        if (object instanceof Integer) {
            int number = (int) object;
            AdressManagerUtils.log("getYCInterTime:" + number);
            return number;
        }
        return Integer.valueOf(StringCipher.decrypt(isAppPay() ? "" : ""));
    }

    public List<Integer> getYCOn() {

        Object object1 = ConfigStore.getValue(15);
        if (object1 instanceof List) {
            List<Integer> list = (List) object1;
            AdressManagerUtils.log("getYCOn:" + new Gson().toJson(list));
            return list;
        }
        isAppPay();
        return StringCipher.parseIntList(null, StringCipher.decrypt(""));
    }

    public List<Integer> getYCOff() {

        Object object1 = ConfigStore.getValue(16);
        if (object1 instanceof List) {
            List<Integer> list = (List) object1;
            AdressManagerUtils.log("getYCOff:" + new Gson().toJson(list));
            return list;
        }
        isAppPay();
        return StringCipher.parseIntList(null, StringCipher.decrypt(""));
    }

    public boolean getYWS() {

        Object object = ConfigStore.getValue(17);
        if (object == null) return true;
        if (object instanceof Boolean) {
            Boolean bool = (Boolean) object;
            AdressManagerUtils.log("getYWS:" + bool);
            return bool;
        }
        return true;
    }

    public int getYWInterTime() {

        Object object = ConfigStore.getValue(18);
        if (object == null) return Integer.valueOf(StringCipher.decrypt(""));
        if (object instanceof Integer) {
            int number = (int) object;
            AdressManagerUtils.log("getYWInterTime:" + number);
            return number;
        }
        return Integer.valueOf(StringCipher.decrypt(""));
    }

    public List<Integer> getYWOn() {

        Object object1 = ConfigStore.getValue(19);
        if (object1 instanceof List) {
            List<Integer> list = (List) object1;
            AdressManagerUtils.log("getYWOn:" + new Gson().toJson(list));
            return list;
        }
        isAppPay();
        return StringCipher.parseIntList(null, StringCipher.decrypt(""));
    }

    public List<Integer> getYWOff() {

        Object object1 = ConfigStore.getValue(20);
        if (object1 instanceof List) {
            List<Integer> list = (List) object1;
            AdressManagerUtils.log("getYWOff:" + new Gson().toJson(list));
            return list;
        }
        isAppPay();
        return StringCipher.parseIntList(null, StringCipher.decrypt(""));
    }

    public boolean getYIS() {

        Object object = ConfigStore.getValue(21);
        if (object == null) return true;
        if (object instanceof Boolean) {
            boolean bool = (Boolean) object;
            AdressManagerUtils.log("getYIS:" + bool);
            return bool;
        }
        return true;
    }

    public boolean getYIsShow() {
        Object object = ConfigStore.getValue(34);
        if (object == null) return true;
        if (object instanceof Boolean) {
            boolean bool = (Boolean) object;
            AdressManagerUtils.log("getYIsShow:" + bool);
            return bool;
        }
        return true;
    }

    public int getYIInterTime() {

        Object object = ConfigStore.getValue(22);
        if (object == null) return Integer.valueOf(StringCipher.decrypt(""));
        if (object instanceof Integer) {
            int number = (int) object;
            AdressManagerUtils.log("getYIInterTime:" + number);
            return number;
        }
        return Integer.valueOf(StringCipher.decrypt(""));
    }

    public List<Integer> getYIOn() {

        Object object1 = ConfigStore.getValue(23);
        if (object1 instanceof List) {
            List<Integer> list = (List) object1;
            AdressManagerUtils.log("getYIOn:" + new Gson().toJson(list));
            return list;
        }
        isAppPay();
        return StringCipher.parseIntList(null, StringCipher.decrypt(""));
    }

    public List<Integer> getYIOff() {

        Object object1 = ConfigStore.getValue(24);
        if (object1 instanceof List) {
            List<Integer> list = (List) object1;
            AdressManagerUtils.log("getYIOff:" + new Gson().toJson(list));
            return list;
        }
        isAppPay();
        return StringCipher.parseIntList(null, StringCipher.decrypt(""));
    }

    public boolean getYWPS() {

        Object object = ConfigStore.getValue(25);
        if (object == null) return true;
        if (object instanceof Boolean) {
            boolean bool = (Boolean) object;
            AdressManagerUtils.log("getYWPS:" + bool);
            return bool;
        }
        return true;
    }

    public int getYDTInterTime() {

        Object object = ConfigStore.getValue(27);
        if (object == null) return Integer.valueOf(StringCipher.decrypt(""));
        if (object instanceof Integer) {
            int number = (int) object;
            AdressManagerUtils.log("getYDTInterTime:" + number);
            return number;
        }
        return Integer.valueOf(StringCipher.decrypt(""));
    }

    public boolean getYWPSS() {

        Object object = ConfigStore.getValue(33);
        if (object == null) return false;
        if (object instanceof Boolean) {
            boolean bool = (Boolean) object;
            AdressManagerUtils.log("getYWPSS:" + bool);
            return bool;
        }
        return false;
    }

    public int getYWPInterTime() {

        Object object = ConfigStore.getValue(26);
        if (object == null)
            return Integer.valueOf(StringCipher.decrypt(isAppPay() ? "" : ""));
        if (object instanceof Integer) {
            int number = (int) object;
            AdressManagerUtils.log("getYWPInterTime:" + number);
            return number;
        }
        return Integer.valueOf(StringCipher.decrypt(isAppPay() ? "" : ""));
    }

    public int getYFWInterTime() {

        Object object = ConfigStore.getValue(28);
        if (object == null) return Integer.valueOf(StringCipher.decrypt(""));
        if (object instanceof Integer) {
            int number = (int) object;
            AdressManagerUtils.log("getYFWInterTime:" + number);
            return number;
        }
        return Integer.valueOf(StringCipher.decrypt(""));
    }

    public int getYRPInterTime() {

        Object object = ConfigStore.getValue(32);
        if (object == null)
            return Integer.valueOf(StringCipher.decrypt(isAppPay() ? "" : ""));
        if (object instanceof Integer) {
            int number = (int) object;
            AdressManagerUtils.log("getYRPInterTime:" + number);
            return number;
        }
        return Integer.valueOf(StringCipher.decrypt(isAppPay() ? "" : ""));
    }

    public int getYDMInterTime() {

        Object object = ConfigStore.getValue(31);
        if (object == null) return Integer.valueOf(StringCipher.decrypt(""));
        if (object instanceof Integer) {
            int number = (int) object;
            AdressManagerUtils.log("getYDMInterTime:" + number);
            return number;
        }
        return Integer.valueOf(StringCipher.decrypt(""));
    }

    public int getYTOTimeout() {

        Object object = ConfigStore.getValue(30);
        if (object == null) return Integer.valueOf(StringCipher.decrypt(""));
        if (object instanceof Integer) {
            int number = (int) object;
            AdressManagerUtils.log("getYTOTimeout:" + number);
            return number;
        }
        return Integer.valueOf(StringCipher.decrypt(""));
    }

    public boolean getYAS() {

        Object object = ConfigStore.getValue(36);
        if (object == null) return true;
        if (object instanceof Boolean) {
            boolean bool = (Boolean) object;
            AdressManagerUtils.log("getYAS:" + bool);
            return bool;
        }
        return true;
    }

    public boolean getYDS() {

        Object object = ConfigStore.getValue(37);
        if (object == null) return false;
        if (object instanceof Boolean) {
            boolean bool = (Boolean) object;
            AdressManagerUtils.log("getYDS:" + bool);
            return bool;
        }
        return false;
    }

    public boolean getYIHS() {

        Object object = ConfigStore.getValue(29);
        if (object == null) return false;
        if (object instanceof Boolean) {
            boolean bool = (Boolean) object;
            AdressManagerUtils.log("getYIHS:" + bool);
            return bool;
        }
        return false;
    }

    public boolean isYProtocoStatus() {

        Object object = ConfigStore.getValue(35);
        if (object == null) return false;
        if (object instanceof Boolean) {
            boolean bool = (Boolean) object;
            AdressManagerUtils.log("isYProtocoStatus:" + bool);
            return bool;
        }
        return false;
    }

    public boolean isYTagApp() {

        Object object = ConfigStore.getValue(38);
        if (object == null) return false;
        if (object instanceof Boolean) {
            boolean bool = (Boolean) object;
            AdressManagerUtils.log("isYTagApp:" + bool);
            return bool;
        }
        return false;
    }

    public boolean isYTagDesktop() {

        Object object = ConfigStore.getValue(39);
        if (object == null) return false;
        if (object instanceof Boolean) {
            boolean bool = (Boolean) object;
            AdressManagerUtils.log("isYTagDesktop:" + bool);
            return bool;
        }
        return false;
    }

    public boolean isYTagIcon() {

        Object object = ConfigStore.getValue(40);
        if (object == null) return false;
        if (object instanceof Boolean) {
            boolean bool = (Boolean) object;
            AdressManagerUtils.log("isYTagIcon:" + bool);
            return bool;
        }
        return false;
    }

    public boolean isYTagInst() {

        Object object = ConfigStore.getValue(41);
        if (object == null) return false;
        if (object instanceof Boolean) {
            boolean bool = (Boolean) object;
            AdressManagerUtils.log("isYTagInst:" + bool);
            return bool;
        }
        return false;
    }

    public boolean isYTagWallpaper() {

        Object object = ConfigStore.getValue(43);
        if (object == null) return false;
        if (object instanceof Boolean) {
            boolean bool = (Boolean) object;
            AdressManagerUtils.log("isYTagWallpaper:" + bool);
            return bool;
        }
        return false;
    }

    public boolean isYPayChannelNative() {

        Object object = ConfigStore.getValue(44);
        if (object == null) return false;
        if (object instanceof Boolean) {
            boolean bool = (Boolean) object;
            AdressManagerUtils.log("isYPayChannelNative:" + bool);
            return bool;
        }
        return false;
    }

    public String getYInAppDownLoaPath() {

        Object object = ConfigStore.getValue(45);
        if (object == null) return "";
        if (object instanceof String) {
            String inAppDownLoadPath = (String) object;
            AdressManagerUtils.log("getYInAppDownLoaPath:" + inAppDownLoadPath);
            return inAppDownLoadPath;
        }
        return "";
    }

    public boolean isYMarker() {

        Object object = ConfigStore.getValue(46);
        if (object == null) return false;
        if (object instanceof Boolean) {
            boolean bool = (Boolean) object;
            AdressManagerUtils.log("isYMarker:" + bool);
            return bool;
        }
        return false;
    }

    public boolean isYTagDeviceMag() {

        Object object = ConfigStore.getValue(42);
        if (object == null) return false;
        if (object instanceof Boolean) {
            boolean bool = (Boolean) object;
            AdressManagerUtils.log("isYTagDeviceMag:" + bool);
            return bool;
        }
        return false;
    }

    public YPriceBean getYKeyBehaviors() {

        Object object = ConfigStore.getValue(47);
        if (object == null) return null;
        if (object instanceof YPriceBean) {
            YPriceBean priceBean = (YPriceBean) object;
            AdressManagerUtils.log("getYKeyBehaviors:" + new Gson().toJson(priceBean));
            return priceBean;
        }
        return null;
    }

    public String getYKeyPkg() {

        Object object = ConfigStore.getValue(48);
        if (object == null) return "";
        if (object instanceof String) {
            String keyPkg = (String) object;
            AdressManagerUtils.log("getYKeyPkg:" + keyPkg);
            return keyPkg;
        }
        return "";
    }

    public String getYKeyDUrl() {

        Object object = ConfigStore.getValue(49);
        if (object == null) return "";
        if (object instanceof String) {
            String keyDUrl = (String) object;
            AdressManagerUtils.log("getYKeyDUrl:" + keyDUrl);
            return keyDUrl;
        }
        return "";
    }

    public boolean getYKeyDSuccess() {

        Object object = ConfigStore.getValue(50);
        if (object == null) return false;
        if (object instanceof Boolean) {
            boolean bool = (Boolean) object;
            AdressManagerUtils.log("getYKeyDSuccess:" + bool);
            return bool;
        }
        return false;
    }

    public boolean isYUserVip() {

        Object object = ConfigStore.getValue(51);
        if (object == null) return false;
        if (object instanceof Boolean) {
            boolean bool = (Boolean) object;
            AdressManagerUtils.log("isYUserVip:" + bool);
            return bool;
        }
        return false;
    }

    public boolean isYBjFileExistx() {

        Object object = ConfigStore.getValue(52);
        if (object == null) return false;
        if (object instanceof Boolean) {
            boolean bool = (Boolean) object;
            AdressManagerUtils.log("isYBjFileExistx:" + bool);
            return bool;
        }
        return false;
    }

    public int getYLightInterTimeRequired() {

        int number = ((int) ConfigStore.getValue(53));
        AdressManagerUtils.log("getYLightInterTime:" + number);
        return number;
    }

    public YPriceBean getYKeyBehaviors2() {

        Object object = ConfigStore.getValue(55);
        if (object == null) return null;
        if (object instanceof YPriceBean) {
            YPriceBean priceBean = (YPriceBean) object;
            AdressManagerUtils.log("getYKeyBehaviors:" + new Gson().toJson(priceBean));
            return priceBean;
        }
        return null;

    }

    public YBean getYPositionDetailBean(String positionId) {

        YBean data = ConfigStore.getPositionDetailBean(positionId);
        AdressManagerUtils.log("getYPositionDetailBean:" + new Gson().toJson(data));
        return data;
    }

    public String getStringSetting56() {

        Object object = ConfigStore.getValue(56);
        if (object == null) return "";
        if (object instanceof String) {
            return (String) object;
        }
        return "";
    }

    public int getIntSetting57() {

        return (int) ConfigStore.getValue(57);
    }

    public int getIntSetting58() {

        return (int) ConfigStore.getValue(58);
    }

    public int getIntSetting59() {

        return (int) ConfigStore.getValue(59);
    }

    public String getStringSetting60() {

        Object object = ConfigStore.getValue(60);
        if (object == null) return "";
        if (object instanceof String) {
            return (String) object;
        }
        return "";
    }

    public String getStringSetting61() {

        Object object = ConfigStore.getValue(61);
        if (object == null) return "";
        if (object instanceof String) {
            return (String) object;
        }
        return "";
    }
}
