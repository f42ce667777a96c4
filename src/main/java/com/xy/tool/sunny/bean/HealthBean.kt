/*
 * A health item to show: title, category and an image resource.
 */
package com.xy.tool.sunny.bean

class HealthBean(var title: String? = null, var category: String? = null, var resource: Int = 0)
