package com.xy.tool.sunny

import app.aqi.view.VersionUtils
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The update check offers a new version only when the served one is newer, part by part. */
class VersionUtilsTest {

    @Test
    fun newerOnlyWhenAPartIsGreater() {
        assertTrue(VersionUtils.isNewerVersion("1.0.0", "1.0.1"))
        // "1.10" is newer than "1.9", so parts compare as numbers, not as text.
        assertTrue(VersionUtils.isNewerVersion("1.9", "1.10"))
        assertFalse(VersionUtils.isNewerVersion("1.2.0", "1.2.0"))
        assertFalse(VersionUtils.isNewerVersion("2.0.0", "1.9.9"))
        // A null current version is never reported as older.
        assertFalse(VersionUtils.isNewerVersion(null, "1.0.0"))
    }
}
