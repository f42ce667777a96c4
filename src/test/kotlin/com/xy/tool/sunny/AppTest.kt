package com.xy.tool.sunny

import org.junit.After
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/**
 * Base of the tests that boot the app under Robolectric. The app starts Koin in onCreate, and the
 * host creates the app again for every test in one process, so each test stops Koin afterwards.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    @After
    fun stopDependencyInjection() = stopKoin()
}
