/*
 * Builds the base URL for a numbered service on a domain taken from the app theme, choosing the
 * "t-" prefixed variant when AppPrefs reports debug mode. The numbers map as follows: 2 to api, 4
 * to log, 5 to adlog and 6 to device. For 7 and 8, the result is a fixed external tag or risk host
 * when the theme contains "ntyy888", and the adlog pair otherwise.
 */
package app.host;

import com.talrevo.base.YSky;

import app.config.store.settings.AppPrefs;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ApiHosts {

    public static final String getHost(int why) {
        String host = null;
        // Every candidate is built eagerly, before the switch, so getAppTheme is called many times
        // even though only one string is used.
        String host2 = "https://api." + YSky.getAppTheme() + ".com/";
        String host3 = "https://t-api." + YSky.getAppTheme() + ".com/";
        String host4 = "https://log." + YSky.getAppTheme() + ".com/";
        String host5 = "https://t-log." + YSky.getAppTheme() + ".com/";
        String host6 = "https://adlog." + YSky.getAppTheme() + ".com/";
        String host7 = "https://t-adlog." + YSky.getAppTheme() + ".com/";
        String host8 = "https://device." + YSky.getAppTheme() + ".com/";
        String host9 = "https://t-device." + YSky.getAppTheme() + ".com/";
        // The theme check appears in each of these four ternaries; when it fails, 7 and 8 fall
        // back to the same adlog hosts as case 5.
        String host10 = 7 == why && StringsKt.contains(YSky.getAppTheme(), "ntyy888", false) ? "https://t-tag.partner.example/" : "https://t-adlog." + YSky.getAppTheme() + ".com/";
        String host11 = 7 == why && StringsKt.contains(YSky.getAppTheme(), "ntyy888", false) ? "https://tag.partner.example/" : "https://adlog." + YSky.getAppTheme() + ".com/";
        String host12 = 8 == why && StringsKt.contains(YSky.getAppTheme(), "ntyy888", false) ? "https://t-risk.partner.example/" : "https://t-adlog." + YSky.getAppTheme() + ".com/";
        String host13 = 8 == why && StringsKt.contains(YSky.getAppTheme(), "ntyy888", false) ? "https://risk.partner.example/" : "https://adlog." + YSky.getAppTheme() + ".com/";
        // Example: why 4 with theme "foo" gives the log subdomain of foo.com when not in debug
        // mode, and the t-log subdomain when in debug mode.
        switch (why) {
            case 2:
                if (AppPrefs.Companion.getLazyInstance().isDebug()) {
                    host = host3;
                    break;
                } else {
                    host = host2;
                    break;
                }
            case 4:
                if (AppPrefs.Companion.getLazyInstance().isDebug()) {
                    host = host5;
                    break;
                } else {
                    host = host4;
                    break;
                }
            case 5:
                if (AppPrefs.Companion.getLazyInstance().isDebug()) {
                    host = host7;
                    break;
                } else {
                    host = host6;
                    break;
                }
            case 6:
                if (AppPrefs.Companion.getLazyInstance().isDebug()) {
                    host = host9;
                    break;
                } else {
                    host = host8;
                    break;
                }
            case 7:
                if (AppPrefs.Companion.getLazyInstance().isDebug()) {
                    host = host10;
                    break;
                } else {
                    host = host11;
                    break;
                }
            case 8:
                if (AppPrefs.Companion.getLazyInstance().isDebug()) {
                    host = host12;
                    break;
                } else {
                    host = host13;
                    break;
                }
        }
        // Any why outside 2 and 4 to 8 leaves host null, so the call throws instead of returning.
        if (host == null) {
            Intrinsics.throwUninitializedPropertyAccessException("host");
            throw null;
        } else {
            return host;
        }
    }
}
