/*
 * Lets the user add or edit one saved Wi-Fi password entry, kept as a JSON array of PasswordInfo
 * under the "password_list" key in KeyValueStore. initView reads the entry id from the intent and
 * wires the back button, the save button and four location-type buttons. When an id was passed,
 * getDataBean fills the form from the stored list. The type buttons write password_type, and
 * refreshUI copies it onto their selected state. saveData checks the form, then writes back the
 * whole list with the edited or added entry and closes the screen.
 */
package com.xy.tool.sunny.ui.connect.netspeed

import android.os.Bundle
import android.text.Editable
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.aqi.view.StatusBarHelper
import app.aqi.view.ClickBinder
import app.aqi.view.KeyValueStore
import app.common.loadGGNativeAd
import app.common.loadInterAd
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talrevo.base.ybuts.ToastUtils
import com.xy.tool.sunny.R
import com.xy.tool.sunny.ui.base.BaseQstqActivity
import com.xy.tool.sunny.ui.connect.PasswordInfo
import java.lang.reflect.Type

class AddWifiPasswordDSActivity : BaseQstqActivity() {

    /**
     * Id of the entry being edited. initView replaces this starting 0 with the intent extra, where
     * -1 means a new entry is being added.
     */
    var password_id : Int ? = 0
    /**
     * Chosen location type, 0 to 3 for the four type buttons. -1 means none is chosen, which
     * saveData refuses.
     */
    var password_type : Int ? = -1

    override fun setLayoutId(): Int {
        return R.layout.activity_add_wifi_password
    }

    override fun initData() {
        loadGGNativeAd(findViewById<FrameLayout>(R.id.fl_container)){}
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.attach(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarHelper.setStatusBarDarkMode(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        // A missing extra gives -1, so the screen opens in add mode with an empty form.
        password_id = intent.getIntExtra("password_id",-1)

        ClickBinder.bindClick(findViewById<TextView>(R.id.tv_add_password),object :ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                // The save runs inside the loadInterAd callback, so it happens only when that
                // callback fires.
                this@AddWifiPasswordDSActivity.loadInterAd {
                    saveData()
                }
            }
        })

        ClickBinder.bindClick(findViewById<ImageView>(R.id.iv_type_gs),object :ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                // Each type button sets its own code and then redraws all four buttons, so only
                // the tapped one shows as selected.
                password_type = 0
                refreshUI()
            }
        })

        ClickBinder.bindClick(findViewById<ImageView>(R.id.iv_type_jt),object :ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                password_type = 1
                refreshUI()
            }
        })

        ClickBinder.bindClick(findViewById<ImageView>(R.id.iv_type_sc),object :ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                password_type = 2
                refreshUI()
            }
        })

        ClickBinder.bindClick(findViewById<ImageView>(R.id.iv_type_qt),object :ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                password_type = 3
                refreshUI()
            }
        })

        // Only an existing id loads the form. In add mode password_type stays -1 until a type
        // button is tapped.
        if (password_id != -1) {
            getDataBean()
        }
    }

    private fun getDataBean() {
        // Reads the whole stored list. A null or empty string leaves the form blank.
        val data: String? = KeyValueStore.getString("password_list")
        if (!data.isNullOrEmpty()) {
            val gson = Gson()
            val listType: Type = object : TypeToken<List<PasswordInfo>>() {}.type
            val result: List<PasswordInfo>? = gson.fromJson<List<PasswordInfo>>(data, listType)
            // Only the entry whose id matches password_id is used. If none matches, nothing is
            // filled in and password_type stays -1.
            result?.find { it.id == password_id }?.run {
                findViewById<EditText>(R.id.et_remarks).setText(Editable.Factory.getInstance().newEditable(remarks))
                findViewById<EditText>(R.id.et_name).setText(Editable.Factory.getInstance().newEditable(name))
                findViewById<EditText>(R.id.et_password).setText(Editable.Factory.getInstance().newEditable(password))

                findViewById<ImageView>(R.id.iv_type_gs).isSelected = type==0
                findViewById<ImageView>(R.id.iv_type_jt).isSelected = type==1
                findViewById<ImageView>(R.id.iv_type_sc).isSelected = type==2
                findViewById<ImageView>(R.id.iv_type_qt).isSelected = type==3

                // Copying the stored type means saveData's type check passes without the user
                // tapping a button again.
                password_type = type
            }
        }
    }

    private fun refreshUI() {
        // Exactly one view is selected when password_type is 0 to 3. At -1 none is.
        findViewById<ImageView>(R.id.iv_type_gs).isSelected = password_type==0
        findViewById<ImageView>(R.id.iv_type_jt).isSelected = password_type==1
        findViewById<ImageView>(R.id.iv_type_sc).isSelected = password_type==2
        findViewById<ImageView>(R.id.iv_type_qt).isSelected = password_type==3
    }

    fun saveData() {
        // Each empty field shows a toast and returns before anything is written. The checks run in
        // the order remarks, name, password, type.
        if(findViewById<EditText>(R.id.et_remarks).text.toString().isEmpty()) {
            ToastUtils.showLong("请输入备注")
            return
        }
        if(findViewById<EditText>(R.id.et_name).text.toString().isEmpty()) {
            ToastUtils.showLong("请输入wifi名称")
            return
        }
        if(findViewById<EditText>(R.id.et_password).text.toString().isEmpty()) {
            ToastUtils.showLong("请输入wifi密码")
            return
        }
        if(password_type==-1) {
            ToastUtils.showLong("请选择wifi地点")
            return
        }

        // The new values are gathered first. They are then either copied onto a matching stored
        // entry or added as a new one.
        var passwordInfo = PasswordInfo()
        passwordInfo.remarks = findViewById<EditText>(R.id.et_remarks).text.toString()
        passwordInfo.name = findViewById<EditText>(R.id.et_name).text.toString()
        passwordInfo.password = findViewById<EditText>(R.id.et_password).text.toString()
        passwordInfo.type = password_type

        val data: String? = KeyValueStore.getString("password_list")
        if (!data.isNullOrEmpty()) {
            val gson = Gson()
            val type: Type = object : TypeToken<List<PasswordInfo>>() {}.type
            val passwordInfoList = gson.fromJson<List<PasswordInfo>>(data, type) as MutableList<PasswordInfo>
            // A matching id means edit mode. The stored object is changed in place and the same
            // list is written back, so the entry keeps its position and id.
            val find = passwordInfoList.find { it.id == password_id }
            find?.let {
                it.remarks = passwordInfo.remarks
                it.name = passwordInfo.name
                it.password = passwordInfo.password
                it.type = passwordInfo.type

                KeyValueStore.putString("password_list",Gson().toJson(passwordInfoList))
                ToastUtils.showLong("保存成功")
                finish()
                return
            }?:let {
                // The 30-entry limit applies only to new entries, not to edits.
                if (passwordInfoList.size>=30) {
                    ToastUtils.showLong("最多添加30个")
                    return
                }
                // A new entry gets the next id after the highest stored one
                var maxId = 0
                passwordInfoList.forEach {
                    if (it.id!!>maxId) {
                        maxId = it.id!!
                    }
                }
                // For stored ids 1, 4 and 2, maxId ends at 4 and the new entry gets 5, so ids stay
                // unique even when the stored ids have gaps.
                passwordInfo.id = maxId+1
                passwordInfoList.add(passwordInfo)
                KeyValueStore.putString("password_list",Gson().toJson(passwordInfoList))
                ToastUtils.showLong("保存成功")
                finish()
            }
        }else {
            // With nothing stored yet, a fresh list is started and its first entry gets id 1.
            passwordInfo.id = 1
            val passwordInfoList = mutableListOf<PasswordInfo>()
            passwordInfoList.add(passwordInfo)
            KeyValueStore.putString("password_list",Gson().toJson(passwordInfoList))
            ToastUtils.showLong("保存成功")
            finish()
        }
    }
}
