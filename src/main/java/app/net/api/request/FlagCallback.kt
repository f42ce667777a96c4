/*
 * Wraps a callback so that, on finish, ActivityNavigator.handleFlag receives it with the stored
 * flag.
 */
package app.net.api.request

import com.talrevo.base.yok.YOkCallBack

class FlagCallback(
    private val callback: YOkCallBack,
    private val flag: Boolean
) : YOkCallBack() {

    override fun finish() {
        ActivityNavigator.handleFlag(callback, flag)
    }
}
