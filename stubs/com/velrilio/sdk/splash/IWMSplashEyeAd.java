// Part of the stand-in for the WindMill-style ad SDK (com.velrilio.sdk): the small splash that can
// stay after a splash closes (the stand-in has none).
package com.velrilio.sdk.splash;

public interface IWMSplashEyeAd {
}
