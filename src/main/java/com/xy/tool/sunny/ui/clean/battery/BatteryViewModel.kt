/*
 * Turns system battery and power broadcasts into LiveData events for the UI. The receiver is
 * registered when the ViewModel is built and unregistered in onCleared. A battery-changed
 * broadcast posts a change event and a connect event, and it updates the shared percent field. A
 * power-connected broadcast reads the current sticky battery intent, reuses that stored percent,
 * and posts a connect event plus a charge signal. A power-disconnected broadcast posts a bare
 * disconnected event.
 */
package com.xy.tool.sunny.ui.clean.battery

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.BatteryManager
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import java.text.DecimalFormat

/**
 * Observers must read these values on the main thread. The receiver writes them with postValue, so
 * when several posts come before the main thread runs, only the last value is delivered.
 */
class BatteryViewModel(val mApp: Application) : AndroidViewModel(mApp) {
    private val batteryBroadcastReceiver = BatteryBroadcastReceiver()
    val batteryChangeEventMutableLiveData = MutableLiveData<FFBatteryChangeEvent>()
    val batteryConnectEventMutableLiveData = MutableLiveData<FFBatteryConnectEvent>()
    val chargeEventLiveData = MutableLiveData<Boolean>()
    /**
     * This is the last computed battery percentage. It stays 0 until the first battery-changed
     * broadcast arrives, and the power-connected branch copies it into its event.
     */
    var percent = 0

    init {
        // ACTION_BATTERY_CHANGED is sticky, so registering here delivers the current battery state
        // at once without waiting for a change.
        registerReceiver(mApp)
    }

    private fun registerReceiver(application: Application) {
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED)// 电池电量改变广播
        intentFilter.addAction(Intent.ACTION_BATTERY_LOW)// 电池电量低广播
        intentFilter.addAction(Intent.ACTION_BATTERY_OKAY)// 电池电量充足广播
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED)// 开始充电广播
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED)// 停止充电广播
        intentFilter.addAction(Intent.ACTION_POWER_USAGE_SUMMARY)// 电池统计改变广播
        application.registerReceiver(
            batteryBroadcastReceiver,
            intentFilter
        )
    }

    override fun onCleared() {
        super.onCleared()
        try {
            // The exception is swallowed, so a failed unregister cannot make onCleared throw.
            mApp.unregisterReceiver(batteryBroadcastReceiver)
        } catch (ex: Exception) {

        }
    }

    /**
     * The receiver is declared inner so it can write the ViewModel's LiveData fields and percent
     * directly.
     */
    inner class BatteryBroadcastReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            // Any action that no branch matches is ignored.
            when (intent.action) {
                Intent.ACTION_BATTERY_CHANGED -> {
                    val batteryChangeEvent = FFBatteryChangeEvent()
                    val strBuilder: StringBuilder = StringBuilder()
                    val voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0).toDouble()
                    val df = DecimalFormat("#0.0");                // 保留1位小数
                    val unit = "V"
                    // EXTRA_VOLTAGE is in millivolts. For example, 4123 becomes 4.123, which the
                    // "#0.0" format renders as "4.1", so the text is "4.1V".
                    strBuilder.append(df.format(voltage / 1000)).append(unit)
                    batteryChangeEvent.batteryVoltage = strBuilder.toString()
                    val technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY)
                    Log.d("BatteryState", "technology=$technology")
                    val temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)
                    Log.d("BatteryState", "temperature=$temperature")
                    strBuilder.clear()
                    // EXTRA_TEMPERATURE is in tenths of a degree Celsius, and the division is
                    // integer division. For example, 287 becomes "28", with the fraction dropped.
                    strBuilder.append((temperature / 10).toString())
                    batteryChangeEvent.batteryTem = strBuilder.toString()
                    val status = intent.getIntExtra(
                        BatteryManager.EXTRA_STATUS,
                        BatteryManager.BATTERY_STATUS_UNKNOWN
                    )
                    batteryChangeEvent.status = status
                    Log.d("BatteryState", "status=$status")

                    val level = intent.getIntExtra(
                        BatteryManager.EXTRA_LEVEL,
                        0
                    )   // 获得当前电量

                    Log.d("BatteryState", "level=$level")

                    val scale = intent.getIntExtra(
                        BatteryManager.EXTRA_SCALE,
                        0
                    )  //获得手机总电量

                    Log.d("BatteryState", "scale=$scale")

                    // The level is divided by a float scale, so the result is a fractional
                    // percentage, which toInt then truncates. For example, level 57 and scale 100
                    // give 57.0, which becomes 57; level 1 and scale 3 give 33.33, which becomes
                    // 33.
                    val levelPercent = (level / scale.toFloat() * 100).toInt()
                    percent = levelPercent
                    Log.d("BatteryState", "levelPercent=$levelPercent%")
                    batteryChangeEvent.percent = levelPercent
                    batteryChangeEvent.batteryPercent = "$levelPercent%"
                    val health =
                        intent.getIntExtra(
                            BatteryManager.EXTRA_HEALTH,
                            BatteryManager.BATTERY_HEALTH_UNKNOWN
                        )

                    batteryChangeEvent.batteryHealth = health
                    // This branch only logs. The raw health code was already stored in the event
                    // above.
                    when (health) {
                        BatteryManager.BATTERY_HEALTH_COLD -> {
                            Log.d("BatteryState", "BATTERY_HEALTH_COLD")
                        }
                        BatteryManager.BATTERY_HEALTH_DEAD -> {
                            Log.d("BatteryState", "BATTERY_HEALTH_DEAD")
                        }
                        BatteryManager.BATTERY_HEALTH_GOOD -> {
                            Log.d("BatteryState", "BATTERY_HEALTH_GOOD")
                        }
                        BatteryManager.BATTERY_HEALTH_OVERHEAT -> {
                            Log.d("BatteryState", "BATTERY_HEALTH_OVERHEAT")
                        }
                        BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE -> {
                            Log.d("BatteryState", "BATTERY_HEALTH_OVER_VOLTAGE")
                        }
                        BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE -> {
                            Log.d("BatteryState", "BATTERY_HEALTH_UNSPECIFIED_FAILURE")
                        }
                    }
                    batteryChangeEventMutableLiveData.postValue(batteryChangeEvent)

                    // 充电中或已充满时视为已连接电源
                    // The plug type (0 on battery) is stored as connectType.
                    val batteryConnectEvent = FFBatteryConnectEvent(
                        status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL,
                        intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)
                    )
                    batteryConnectEvent.percent = percent
                    batteryConnectEvent.batteryHealth = health
                    // At this point strBuilder holds only the temperature text, because it was
                    // cleared before the temperature was appended. The connect event therefore
                    // gets the same value as batteryTem.
                    batteryConnectEvent.batteryTem = strBuilder.toString()
                    batteryConnectEventMutableLiveData.postValue(batteryConnectEvent)
                }

                Intent.ACTION_BATTERY_LOW -> {
                    Log.d("BatteryState", "ACTION_BATTERY_LOW")
                }

                Intent.ACTION_BATTERY_OKAY -> {
                    Log.d("BatteryState", "ACTION_BATTERY_OKAY")
                }
                Intent.ACTION_POWER_CONNECTED -> {
                    Log.d("BatteryState", "ACTION_POWER_CONNECTED")
                    // This broadcast carries no battery extras, so they are read from the sticky
                    // battery-changed intent; without one, the type defaults to BATTERY_PLUGGED_AC.
                    val battery = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED)) ?: intent
                    val plugged: Int = battery.getIntExtra(
                        BatteryManager.EXTRA_PLUGGED,
                        BatteryManager.BATTERY_PLUGGED_AC
                    )                    // 获取当前充电方式
                    // This only logs the plug type. Values outside the three listed are still
                    // stored in connectType below.
                    when (plugged) {
                        BatteryManager.BATTERY_PLUGGED_AC -> {
                            Log.d("BatteryState", "充电方式=BATTERY_PLUGGED_AC")
                        }
                        BatteryManager.BATTERY_PLUGGED_USB -> {
                            Log.d("BatteryState", "充电方式=BATTERY_PLUGGED_USB")
                        }
                        BatteryManager.BATTERY_PLUGGED_WIRELESS -> {
                            Log.d("BatteryState", "充电方式=BATTERY_PLUGGED_WIRELESS")
                        }
                    }
                    val health = battery.getIntExtra(
                        BatteryManager.EXTRA_HEALTH,
                        BatteryManager.BATTERY_HEALTH_UNKNOWN
                    )
                    val strBuilderTem: StringBuilder = StringBuilder()
                    val temperature = battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)
                    strBuilderTem.append((temperature / 10).toString())
                    // This event is always marked connected, whatever status the sticky intent
                    // reports. Its percent is the value from the last battery-changed broadcast,
                    // not one read from `battery`.
                    val batteryConnectEvent = FFBatteryConnectEvent()
                    batteryConnectEvent.isConnected = true
                    batteryConnectEvent.connectType = plugged
                    batteryConnectEvent.percent = percent
                    batteryConnectEvent.batteryHealth = health
                    batteryConnectEvent.batteryTem = strBuilderTem.toString()
                    batteryConnectEventMutableLiveData.postValue(batteryConnectEvent)
                    // In this code, chargeEventLiveData is only ever posted true, and only from
                    // this branch.
                    chargeEventLiveData.postValue(true)
                }
                Intent.ACTION_POWER_DISCONNECTED -> {
                    Log.d("BatteryState", "ACTION_POWER_DISCONNECTED")
                    // The disconnect event carries only isConnected=false. Its other fields keep
                    // their defaults: percent 0, health 0, temperature null, connectType 0.
                    batteryConnectEventMutableLiveData.postValue(
                        FFBatteryConnectEvent(
                            false
                        )
                    )

                }
                Intent.ACTION_POWER_USAGE_SUMMARY -> {
                    Log.d("BatteryState", "ACTION_POWER_USAGE_SUMMARY")
                }

                ConnectivityManager.CONNECTIVITY_ACTION -> {
                    Log.d("ConnectivityManager", "receiver")
                }
            }
        }
    }
}
