package com.xy.tool.sunny.bean

import java.io.Serializable

/** A mortgage to compute, as entered on the calculator page (amounts in 10 000, term in years). */
class DuoDMortgage(
    val schemeName: String,
    val businessAmount: String? = null,
    val businessRate: String? = null,
    val providentAmount: String? = null,
    val providentRate: String? = null,
    val businessYear: String,
) : Serializable
