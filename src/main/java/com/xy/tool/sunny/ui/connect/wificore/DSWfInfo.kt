/*
 * Holds one Wi‑Fi network's name, password, signal, security, scan and saved-configuration data,
 * plus its saved, available and connected flags. It crosses component boundaries as a Parcel: the
 * constructor that takes a Parcel reads the fields back in the same order writeToParcel writes
 * them, and CREATOR hands that constructor to the framework. compareTo lets a list of these be
 * sorted for display, ranking by the connected and saved flags before signal strength.
 */
package com.xy.tool.sunny.ui.connect.wificore

import android.net.wifi.ScanResult
import android.net.wifi.WifiConfiguration
import android.os.Parcel
import android.os.Parcelable

/**
 * wifi信息
 */
class DSWfInfo : Comparable<DSWfInfo>, Parcelable {
    /**
     * SSID,wifi名称
     */
    var ssid: String? = null
    /**
     * 密码
     */
    var pwd: String? = null

    /**
     * 信号level
     */
    var level: Int = 0
    /**
     * 信号强度
     */
    var signalStrength: Int = 0
    /**
     * wifi状态
     */
    var state: String? = null
    /**
     * 安全方式
     */
    var capabilities: String? = null

    var scanResult: ScanResult? = null

    var wifiConfiguration: WifiConfiguration? = null

    var frequency: Int = 0//获取频率，为2.4G/5G

    var channel: Int = 0//获取当前wifi的channel

    var wifiInfo: String? = null

    var availableInfo: String? = null

    var mac: String? = null

    /**
     * Set when the network has a saved configuration; compareTo ranks these just after connected
     * ones.
     */
    var isConfig: Boolean = false
    var isAvailable: Boolean = false
    var isConnected: Boolean = false

    constructor() {}

    override fun toString(): String {
        return "WifiInfo{" +
                "ssid='" + ssid + '\'' +
                ", level='" + level + '\'' +
                ", isConfig='" + isConfig + '\'' +
                ", pwd='" + pwd + '\'' +
                ", state='" + state + '\'' +
                ", capabilities='" + capabilities + '\'' +

                '}'
    }

    /**
     * Must mirror writeToParcel field for field, in the same order and type, because changing one
     * side alone shifts every later read. Each Boolean travels as one byte, and a nonzero byte is
     * read as true.
     */
    constructor(`in`: Parcel) {
        ssid = `in`.readString()
        pwd = `in`.readString()
        level = `in`.readInt()
        signalStrength = `in`.readInt()
        state = `in`.readString()
        capabilities = `in`.readString()
        scanResult = `in`.readParcelable(ScanResult::class.java.getClassLoader())
        wifiConfiguration = `in`.readParcelable(WifiConfiguration::class.java.getClassLoader())
        frequency = `in`.readInt()
        channel = `in`.readInt()
        wifiInfo = `in`.readString()
        availableInfo = `in`.readString()
        mac = `in`.readString()
        isConfig = `in`.readByte().toInt() != 0
        isAvailable = `in`.readByte().toInt() != 0
        isConnected = `in`.readByte().toInt() != 0
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(ssid)
        dest.writeString(pwd)
        dest.writeInt(level)
        dest.writeInt(signalStrength)
        dest.writeString(state)
        dest.writeString(capabilities)
        // A null scan result or configuration is written as null, and the Parcel constructor reads
        // it back as null.
        dest.writeParcelable(scanResult, flags)
        dest.writeParcelable(wifiConfiguration, flags)
        dest.writeInt(frequency)
        dest.writeInt(channel)
        dest.writeString(wifiInfo)
        dest.writeString(availableInfo)
        dest.writeString(mac)
        dest.writeByte((if (isConfig) 1 else 0).toByte())
        dest.writeByte((if (isAvailable) 1 else 0).toByte())
        dest.writeByte((if (isConnected) 1 else 0).toByte())
    }

    /**
     * 排序：已连接的在前，其次是已保存的，同类按信号强度从强到弱
     */
    override fun compareTo(another: DSWfInfo): Int {
        if (isConnected) {
            if (another.isConnected) {
                // Subtracting this strength from the other's puts the stronger one first: this 80
                // and the other 60 gives -20, so this sorts ahead.
                return another.signalStrength - signalStrength
            }
            return -1
        }

        if (isConfig) {
            if (another.isConnected) {
                return 1
            } else if (another.isConfig) {
                return another.signalStrength - signalStrength
            }
            // A saved network sorts ahead of any network that is neither connected nor saved.
            return -1
        }
        if (another.isConnected) {
            return 1
        }
        // This side has neither flag, so any connected or saved network goes first. Strength
        // decides only between two plain networks.
        return if (another.isConfig) {
            1
        } else another.signalStrength - signalStrength

    }

    companion object {

        const val STATE_CONNECTED: String = "已连接"
        const val STATE_CONNECTING: String = "正在连接"
        const val STATE_UNCONNECTED: String = "无效字段"
        @JvmField
        val CREATOR: Parcelable.Creator<DSWfInfo> = object : Parcelable.Creator<DSWfInfo> {
            override fun createFromParcel(parcel: Parcel): DSWfInfo {
                return DSWfInfo(parcel)
            }

            override fun newArray(size: Int): Array<DSWfInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
