/*
 * Tests the wifi password notebook. WifiPasswordDSActivity lists entries kept as JSON under
 * password_list, and AddWifiPasswordDSActivity adds or edits one. save builds the add/edit screen
 * from the intent the list started for result, fills it in and saves. It then returns a result to
 * the list and drains the looper, so the list has reloaded before the test reads it. One test
 * takes a single entry through its whole life; the other seeds 30 entries and expects a 31st to be
 * refused.
 */
package com.xy.tool.sunny.wifi

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.aqi.view.KeyValueStore
import com.google.gson.Gson
import com.xy.tool.sunny.AppTest
import com.xy.tool.sunny.R
import com.xy.tool.sunny.ui.connect.PasswordInfo
import com.xy.tool.sunny.ui.connect.netspeed.AddWifiPasswordDSActivity
import com.xy.tool.sunny.ui.connect.netspeed.WifiPasswordDSActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The wifi password notebook: add, edit, copy and delete an entry; at most 30 entries. */
class WifiPasswordTest : AppTest() {

    /** Fills the add/edit screen that [from] opened, picks a place and saves. */
    private fun save(from: Activity, remarks: String, name: String, password: String, place: Int): AddWifiPasswordDSActivity {
        // This takes the pending for-result launch, so each call consumes one; calling save
        // without a prior click on the list would get null here.
        val started = shadowOf(from).nextStartedActivityForResult
        val screen = Robolectric.buildActivity(AddWifiPasswordDSActivity::class.java, started.intent).setup().get()
        screen.findViewById<EditText>(R.id.et_remarks).setText(remarks)
        screen.findViewById<EditText>(R.id.et_name).setText(name)
        screen.findViewById<EditText>(R.id.et_password).setText(password)
        screen.findViewById<ImageView>(place).performClick()
        screen.findViewById<TextView>(R.id.tv_add_password).performClick()
        // A cancelled result with no data goes back to the list, and the looper is idled so the
        // work the list posts in response runs before save returns.
        shadowOf(from).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()
        return screen
    }

    /**
     * Reads the first attached row, which in the first test is the only entry.
     */
    private fun row(list: Activity): View = list.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(0)

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    @Test
    fun entryIsAddedEditedCopiedAndDeleted() {
        val list = Robolectric.buildActivity(WifiPasswordDSActivity::class.java).setup().get()
        list.findViewById<TextView>(R.id.tv_password_add).performClick()
        val added = save(list, "家里", "Home", "secret123", R.id.iv_type_jt)
        assertTrue(added.isFinishing)
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("家里", "Home", "secret123"), listOf(R.id.tv_wifi_svid, R.id.tv_wifi_name, R.id.tv_wifi_pwd).map { text(row(list), it) })

        row(list).findViewById<View>(R.id.tv_wifi_edit).performClick()
        // The first saved entry has id 1, passed to the editor as password_id; -1 would mean the
        // extra was missing.
        assertEquals(1, shadowOf(list).peekNextStartedActivityForResult().intent.getIntExtra("password_id", -1))
        val edited = save(list, "家里", "Home", "newpass99", R.id.iv_type_jt)
        assertTrue(edited.findViewById<ImageView>(R.id.iv_type_jt).isSelected)
        // Editing replaced the entry instead of adding a second one.
        assertEquals(1, list.adapter!!.data.size)
        assertEquals("newpass99", text(row(list), R.id.tv_wifi_pwd))

        row(list).findViewById<View>(R.id.tv_wifi_ps).performClick()
        val clipboard = list.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("newpass99", clipboard.primaryClip!!.getItemAt(0).text.toString())
        row(list).findViewById<View>(R.id.tv_wifi_name).performClick()
        assertEquals("Home", clipboard.primaryClip!!.getItemAt(0).text.toString())

        row(list).findViewById<View>(R.id.tv_wifi_delete).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.findViewById<TextView>(R.id.tv_content).text.contains("Home"))
        dialog.findViewById<TextView>(R.id.tv_sure).performClick()
        assertTrue(list.adapter!!.data.isEmpty())
        // Deleting the last entry leaves an empty JSON array in storage, not a missing key.
        assertEquals("[]", KeyValueStore.getString("password_list"))
    }

    @Test
    fun thirtyFirstEntryIsRefused() {
        // Thirty entries with ids 1 to 30 are written straight into storage, bypassing the add
        // screen.
        val thirty = (1..30).map { PasswordInfo().apply { id = it; name = "wifi $it"; password = "pass $it"; remarks = "r"; type = 3 } }
        KeyValueStore.putString("password_list", Gson().toJson(thirty))
        val list = Robolectric.buildActivity(WifiPasswordDSActivity::class.java).setup().get()
        assertEquals(30, list.adapter!!.data.size)

        list.findViewById<TextView>(R.id.tv_password_add).performClick()
        val screen = save(list, "店里", "Shop", "shop1234", R.id.iv_type_sc)

        assertEquals("最多添加30个", ShadowToast.getTextOfLatestToast())
        // The refused screen stays open with its input after showing the limit toast.
        assertFalse(screen.isFinishing)
        assertEquals(30, list.adapter!!.data.size)
    }
}
