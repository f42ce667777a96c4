package com.xy.tool.sunny.ui.translate

/** Data of a picture translation; pasteImg is the translated picture in Base64. */
class TranslationResponse(var pasteImg: String? = null)
