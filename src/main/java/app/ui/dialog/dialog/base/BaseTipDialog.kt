/*
 * A subclass supplies the layout, the width share and the view binding, and onCreate runs them in
 * a fixed order so that init finds the views already inflated.
 */
package app.ui.dialog.dialog.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.xy.tool.sunny.R

/** Base of the tip dialogs: shows contentViewId at a share of the screen width, then init(). */
abstract class BaseTipDialog(context: Context) : Dialog(context, R.style.commonDialogTheme) {

    abstract val contentViewId: Int

    protected abstract fun init()

    protected abstract fun setEnterAnim(): Void?

    protected abstract fun setExitAnim(): Void?

    protected abstract fun setWidthScale(): Float

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(contentViewId)
        // The width is the screen width times setWidthScale, cut to an int, so 1080 px at 0.8
        // gives 864 px; the height wraps the content.
        window?.setLayout(
            (context.resources.displayMetrics.widthPixels * setWidthScale()).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // This runs after setContentView, so findViewById calls in init see the layout.
        init()
    }
}
