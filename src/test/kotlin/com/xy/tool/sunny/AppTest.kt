package com.xy.tool.sunny

import android.Manifest
import android.app.Activity
import android.app.Application
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler
import java.util.Locale

/**
 * Base of the tests that boot the app under Robolectric. The app starts Koin in onCreate, and the
 * host creates the app again for every test in one process, so each test stops Koin afterwards.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /**
     * The clock of ClickBinder's tap throttle (RxBinding runs on RxJava 1): it moves only when a test
     * moves it. Hooked in before a subclass's fields, which may already bind views.
     */
    protected val clickClock = TestScheduler().also { clock -> RxJavaHooks.setOnComputationScheduler { clock } }

    @After
    fun stopDependencyInjection() {
        // Hooks are process-wide. Resetting them lets the next test's TestScheduler take over
        // instead of this one.
        RxJavaHooks.reset()
        // Without this, the next test's app onCreate would find Koin already started.
        stopKoin()
    }

    /** Runs the main looper until [done] holds (background threads and the stand-ins answer meanwhile). */
    fun waitFor(what: String, done: () -> Boolean) {
        // A 20-second limit turns a condition that never holds into a failed assertion instead of
        // a hang.
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            // idle() runs the tasks already posted to the main looper, and the sleep gives
            // background threads time to post more.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** Answers the activity's last permission request as a user who allows all that it asks. */
    fun allowRequestedPermissions(activity: Activity) {
        val asked = shadowOf(activity).lastRequestedPermission
        // Consumes the permission screen the request started, so a later nextStartedActivity
        // returns the app's own next screen.
        shadowOf(activity).nextStartedActivity // the system's permission screen
        shadowOf(activity.application).grantPermissions(*asked.requestedPermissions)
        // IntArray(n) is all zeros, which is PERMISSION_GRANTED for each permission asked.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
    }

    /**
     * Location granted and a GPS fix at (latitude, longitude) that the Geocoder names as the place;
     * the test runs with @Config(shadows = [FixedGeocoder::class]).
     */
    fun locateAt(latitude: Double, longitude: Double, province: String, city: String, district: String, adcode: String) {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)
        val locationManager = app.getSystemService(LocationManager::class.java)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // The fix is stamped with the current time.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude; this.longitude = longitude; time = System.currentTimeMillis()
        })
        FixedGeocoder.addresses = listOf(Address(Locale.CHINA).apply {
            adminArea = province; locality = city; subLocality = district
            extras = Bundle().apply { putString("adcode", adcode) }
        })
    }
}

/** The location stand-in asks a new Geocoder each time; this one names every fix with the set address. */
@Implements(Geocoder::class)
class FixedGeocoder {
    companion object {
        /**
         * Shared by every Geocoder and kept across tests until locateAt sets it again.
         */
        var addresses: List<Address> = emptyList()
    }

    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> = addresses
}
