package com.xy.tool.sunny.api

//Api 请求出错的 exception
class QstqApiException(var code: Int, override var message: String) : RuntimeException()
