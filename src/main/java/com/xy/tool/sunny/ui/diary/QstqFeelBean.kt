/*
 * A face choice: its drawable resource id and its shown name.
 */
package com.xy.tool.sunny.ui.diary

class QstqFeelBean(val iconId: Int, val name: String)
