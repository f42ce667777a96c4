package app.aqi.view.common.ad.provider

/** What the app hands the ad SDK layer at start-up; the stand-in SDKs (stubs/) ask for nothing. */
class AdSdkProvider
