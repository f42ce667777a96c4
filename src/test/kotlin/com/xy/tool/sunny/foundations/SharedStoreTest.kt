/*
 * Checks that KeyValueStore, AgreementStore and the default MMKV instance share one set of keys in
 * both directions, so a value written through one API is read back through another under the same
 * key.
 */
package com.xy.tool.sunny.foundations

import com.xy.tool.sunny.AppTest
import app.aqi.view.KeyValueStore
import app.common.AgreementStore
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The many store names of the code are one store: a key written under one is read under another. */
class SharedStoreTest : AppTest() {

    @Test
    fun agreementIsReadWhereTheOtherScreensLook() {
        // This first assertion needs the key to be unset at test start, so the true read
        // afterwards can only come from the setAgreementStatus call.
        assertFalse(KeyValueStore.getBoolean("agreement_status"))
        AgreementStore.setAgreementStatus(true)
        assertTrue(KeyValueStore.getBoolean("agreement_status"))
        assertTrue(MMKV.defaultMMKV().decodeBool("agreement_status", false))
    }

    @Test
    fun aKeyWrittenThroughTheStoreIsSeenByTheFrameworkStore() {
        KeyValueStore.put("homeHand", "2024-03-14")
        assertEquals("2024-03-14", MMKV.defaultMMKV().decodeString("homeHand", ""))
        MMKV.defaultMMKV().encode("isFirst", true)
        assertTrue(KeyValueStore.getBoolean("isFirst"))
    }
}
