/*
 * One life index entry: numeric code, name, status and description text.
 */
package com.xy.tool.sunny.bean.weather

class MojiLiveIndexBean(var code: Int = 0, var name: String? = null, var status: String? = null, var desc: String? = null)
