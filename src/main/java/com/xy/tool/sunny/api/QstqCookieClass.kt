/*
 * Holds cookies per host for OkHttp clients, and both callbacks lock the same map.
 */
package com.xy.tool.sunny.api

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/** One in-memory cookie jar shared by every client; cookies are kept per host until they expire. */
object QstqCookieClass {
    private val store = HashMap<String, MutableList<Cookie>>()

    val cookieJar = object : CookieJar {
        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
            synchronized(store) {
                val kept = store.getOrPut(url.host) { ArrayList() }
                // A new cookie replaces any kept cookie with the same name, whatever its path or
                // domain.
                kept.removeAll { old -> cookies.any { it.name == old.name } }
                kept.addAll(cookies)
            }
        }

        override fun loadForRequest(url: HttpUrl): List<Cookie> = synchronized(store) {
            val kept = store[url.host] ?: return emptyList()
            // Expired cookies are only pruned here, when a request to that host loads them.
            kept.removeAll { it.expiresAt < System.currentTimeMillis() }
            kept.filter { it.matches(url) }
        }
    }
}
