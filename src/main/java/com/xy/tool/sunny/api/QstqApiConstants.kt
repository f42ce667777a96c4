package com.xy.tool.sunny.api

const val IS_DEBUG = false

const val newUrl = "https://app-api.backend.example/"

const val VIDEO_URL = 3

const val bd_api = "https://aip.baidubce.com/"

const val debugUrl = "https://t-app-api.backend.example/"

const val BaseVideoUrl = "https://api.kuyinyun.com/"

const val NEW_URL = 1
const val OTHER_URL = 2

/** System properties that point a host type at another base URL, e.g. -Dsunny.api.base=http://127.0.0.1:8080/ */
val HOST_SETTINGS = mapOf(
    NEW_URL to "sunny.api.base",
    OTHER_URL to "sunny.translate.base",
)

/**
 * Maps a host-type code to its base URL; any code other than NEW_URL, OTHER_URL or VIDEO_URL
 * leaves host unassigned, so reading it throws UninitializedPropertyAccessException. A host type's
 * setting in HOST_SETTINGS, when given, wins over the built-in URL.
 */
fun getHost(hostType: Int): String {
    lateinit var host: String
    when (hostType) {

        NEW_URL -> {
            host = newUrl
        }
        OTHER_URL -> {
            host = bd_api
        }
        VIDEO_URL -> {
            host = BaseVideoUrl
        }
        else -> {
        }
    }

    return HOST_SETTINGS[hostType]?.let { System.getProperty(it) } ?: host
}
