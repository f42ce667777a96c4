/*
 * Shows one live-weather index (name, status, icon, description) with a caller-given subtitle,
 * plus a weather phrase and temperature range, in a centered popup that can be cancelled. onCreate
 * sets the layout and window, then initViews binds the views and fills them. setPhraseText and
 * setTemperatureText write to views bound there, so they work only after onCreate. When both
 * forecast lists are given, the Moji values win because they are applied second.
 */
package app.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.talrevo.base.YSky
import com.talrevo.luck.na_and_vi.LuckSource
import com.xy.tool.sunny.R
import com.xy.tool.sunny.bean.LiveIndexBean
import com.xy.tool.sunny.bean.weather.HFForecastsDailyBean
import com.xy.tool.sunny.bean.weather.MojiForecastBean

class WeatherIndexDialog(private val activity: Activity, private val subtitle: String?, private val indexBean: LiveIndexBean?, private val dailyForecasts: MutableList<HFForecastsDailyBean.DailyForecastsBean>?, private val mojiForecasts: MutableList<MojiForecastBean>?) : Dialog(activity, R.style.cus_dialog_style) {

    private lateinit var titleText: TextView //标题
    private lateinit var phraseText: TextView//天气现象
    private lateinit var temperatureText: TextView//气温
    private lateinit var iconImage: ImageView//类型图片
    private lateinit var subtitleText: TextView//副标题
    private lateinit var descriptionText: TextView//介绍

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_weather_index)

        //设置点击外部区域可以关闭弹窗
        setCanceledOnTouchOutside(true)
        //设置可否返回键监听
        setCancelable(true)
        //设置弹窗的位置
        setGravity(this, Gravity.CENTER)
        // A colour of 0 makes the window background fully transparent.
        window!!.setBackgroundDrawable(ColorDrawable(0))

        initViews()
    }

    private fun initViews() {
        titleText = findViewById(R.id.popup_content)
        phraseText = findViewById(R.id.popup_title)
        temperatureText = findViewById(R.id.popup_subtitle)
        iconImage = findViewById(R.id.icon)
        subtitleText = findViewById(R.id.title)
        descriptionText = findViewById(R.id.popup_description)
        //点击事件
        findViewById<View>(R.id.popup_ok).setOnClickListener(ClickListener())
        // A null indexBean or field shows as the text "null" here.
        val titleStr: CharSequence = String.format("%s：%s", indexBean?.name, indexBean?.status)
        titleText.text = titleStr

        // The !! throws if indexBean or its resource is null, and that lets the next line read
        // indexBean without ?.
        iconImage.setImageResource(indexBean?.resource!!)
        descriptionText.text = indexBean.infro
        subtitleText.text = subtitle

        dailyForecasts?.let {
            it.get(0).day!!. let { it1-> setPhraseText(it1.iconPhrase!!)}
            // Converts Fahrenheit to Celsius from the first entry, e.g. 50 → (50-32)/1.8 = 10.
            // toInt truncates toward zero, so 30 → -1.11 → -1. An empty list throws at get(0).
            setTemperatureText("${((it.get(0).temperature!!.minimum!!.value-32)/1.8).toInt().toString()}～${((it.get(0).temperature!!.maximum!!.value-32)/1.8).toInt().toString()}°")
        }

        mojiForecasts?.let { it ->
            it.get(1).conditionDay!!.let { setPhraseText(it) }
            setTemperatureText("${it.get(1).tempNight}～${it.get(1).tempDay!!}°")
        }

        // The native view is loaded into nativeView only when both YSky checks return true.
        if (YSky.getYIsShow() && YSky.isYTagApp()) {
            val xBean = YSky.findXBeanByPositionId(YSky.decode(YSky.XT_NATIVE))
            LuckSource.Builder(activity, xBean).setViewGroup(
                findViewById<ViewGroup>(R.id.nativeView)
            ).setPreload(true).setType(1).builder().load()
        }
    }

    fun setPhraseText(text: String) {
        phraseText.text = text
    }

    fun setTemperatureText(text: String) {
        temperatureText.text = text
    }

    private fun setGravity(dialog: Dialog, gravity: Int) {
        dialog.window!!.attributes.gravity = gravity
    }

    /**
     * Only popup_ok is handled; clicks from any other id do nothing.
     */
    private inner class ClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.popup_ok -> dismiss()
            }
        }

    }

}
