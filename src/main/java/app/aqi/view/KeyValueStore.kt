package app.aqi.view

import com.tencent.mmkv.MMKV

/**
 * The app's one key-value store, on MMKV's default store. Every screen reads and writes its
 * settings here, so a key written under one screen is the key another one reads.
 */
object KeyValueStore {

    /**
     * Looked up on each access, so MMKV must be initialized before first use.
     */
    private val kv: MMKV get() = MMKV.defaultMMKV()

    /** Stores a String, Boolean, Int or Long by its type; null removes the key. */
    fun put(key: String, value: Any?) {
        // A Float, Double or other type is stored as its string, so read it back with getString.
        when (value) {
            null -> kv.removeValueForKey(key)
            is String -> kv.encode(key, value)
            is Boolean -> kv.encode(key, value)
            is Int -> kv.encode(key, value)
            is Long -> kv.encode(key, value)
            else -> kv.encode(key, value.toString())
        }
    }

    fun putString(key: String, value: String?) = put(key, value)

    fun putBoolean(key: String, value: Boolean) = put(key, value)

    fun putInt(key: String, value: Int) = put(key, value)

    fun putLong(key: String, value: Long) = put(key, value)

    /**
     * The fallback also covers a null read, so the result is never null.
     */
    fun getString(key: String, defaultValue: String = ""): String = kv.decodeString(key, defaultValue) ?: defaultValue

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean = kv.decodeBool(key, defaultValue)

    fun getInt(key: String, defaultValue: Int = 0): Int = kv.decodeInt(key, defaultValue)

    fun getLong(key: String, defaultValue: Long = 0L): Long = kv.decodeLong(key, defaultValue)
}
