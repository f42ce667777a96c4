package app.aqi.view

/**
 * Null counts as blank, so callers need no separate null check.
 */
object TextUtils {
    /** True for null, empty or whitespace-only text. */
    fun isBlank(text: String?): Boolean = text.isNullOrBlank()
}
