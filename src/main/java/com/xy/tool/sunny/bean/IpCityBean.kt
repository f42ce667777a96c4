/*
 * Holds one field, cid, which may be null.
 */
package com.xy.tool.sunny.bean

class IpCityBean(var cid: String? = null)
