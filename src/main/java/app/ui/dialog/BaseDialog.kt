package app.ui.dialog

import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.xy.tool.sunny.R

/**
 * Base of the app's card dialogs: shows the layout at a share of the screen width, then lets the
 * subclass bind its views in init().
 */
abstract class BaseDialog(private val mcontext: Context) : Dialog(mcontext, R.style.commonDialogTheme) {

    /**
     * The layout is set in onCreate before init(), so init() can already find its views.
     */
    abstract fun getContentViewId(): Int

    abstract fun init()

    abstract fun setEnterAnim(): AnimatorSet?

    abstract fun setExitAnim(): AnimatorSet?

    abstract fun setWidthScale(): Float

    fun getMcontext(): Context = mcontext

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentViewId())
        // Width is widthPixels × setWidthScale(), e.g. 1080 × 0.8 = 864 px; height wraps the
        // content.
        window?.setLayout(
            (context.resources.displayMetrics.widthPixels * setWidthScale()).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Runs last, after the layout and the window size are in place.
        init()
    }
}
