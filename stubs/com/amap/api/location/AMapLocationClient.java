// Stand-in for the AMap location SDK, whose service can't be reached from here. A start answers
// once, on the main thread, from Android's own services: the newest last-known fix of the
// LocationManager's enabled providers, named by the Geocoder (admin area = province, locality =
// city, sub-locality = district; the area code is the Address extra "adcode"). Under Robolectric a
// run sets both through the shadows of LocationManager and Geocoder.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import java.util.List;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * The option is ignored here, so every start answers once. AMap applies the mode, address and
     * interval settings, and keeps locating at the interval until stopped.
     */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        started = true;
        final AMapLocation result = locate();
        handler.post(() -> {
            if (started && listener != null) {
                listener.onLocationChanged(result);
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }

    private AMapLocation locate() {
        AMapLocation result = new AMapLocation();
        Location fix = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (fix == null || last.getTime() > fix.getTime())) {
                    fix = last;
                }
            }
        } catch (SecurityException e) {
            result.errorCode = 12;
            result.errorInfo = "location permission missing";
            return result;
        }
        if (fix == null) {
            result.errorCode = 4;
            result.errorInfo = "no location fix";
            return result;
        }
        try {
            List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (found == null || found.isEmpty()) {
                result.errorCode = 8;
                result.errorInfo = "no address for the fix";
                return result;
            }
            Address address = found.get(0);
            result.province = nonNull(address.getAdminArea());
            result.city = nonNull(address.getLocality());
            result.district = nonNull(address.getSubLocality());
            result.adCode = address.getExtras() != null ? nonNull(address.getExtras().getString("adcode")) : "";
        } catch (Exception e) {
            result.errorCode = 8;
            result.errorInfo = String.valueOf(e.getMessage());
        }
        return result;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
