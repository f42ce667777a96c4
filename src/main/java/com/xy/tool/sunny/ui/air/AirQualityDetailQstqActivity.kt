/*
 * Shows the detail screen for one air pollutant. A caller passes a QualityParameterBean to
 * actionStart, which parks it in a companion field and starts the activity. initView wires the
 * back button, then waits for the first global layout of the bars so their widths are measured
 * before init runs. init picks the pollutant's texts, image and six band limits from the bean's
 * type and hands the limits to showAirQualityIndex, which sizes each bar to its band and slides
 * the value marker along the row of bars. The companion bean is read throughout, so it must be set
 * before the activity lays out.
 */
package com.xy.tool.sunny.ui.air

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.xy.tool.sunny.R
import com.xy.tool.sunny.bean.QualityParameterBean
import com.xy.tool.sunny.ui.base.BaseQstqActivity

import app.aqi.weather.weather.util.WeatherConverter
import app.aqi.view.StatusBarHelper
import app.aqi.view.KeyValueStore
import app.aqi.view.LogUtils

class AirQualityDetailQstqActivity : BaseQstqActivity() {

    /**
     * Measured pixel widths of the six bars, in order. They stay zero until the first global
     * layout fills them, and showAirQualityIndex adds them up to place the marker.
     */
    private var width_1 = 0
    private var width_2 = 0
    private var width_3 = 0
    private var width_4 = 0
    private var width_5 = 0
    private var width_6 = 0

    companion object {
        /**
         * Shared by every instance because it lives in the companion. Each actionStart call
         * overwrites it, so the screen shows whichever bean was passed last. The bean does not
         * travel in the Intent.
         */
        private var mQualityParameterBean: QualityParameterBean? = null
        fun actionStart(context: Context, bean: QualityParameterBean?) {
            val intent = Intent(context, AirQualityDetailQstqActivity::class.java)
            // Assigned before startActivity so the bean is in place when the new activity's layout
            // triggers init.
            mQualityParameterBean = bean
            context.startActivity(intent)
        }
    }

    override fun setLayoutId(): Int = R.layout.activity_air_quality_detail_qstq

    override fun initData() {
    }

    override fun initView(bundle: Bundle?) {
        StatusBarHelper.attach(this@AirQualityDetailQstqActivity, findViewById<RelativeLayout>(R.id.rl_air_detail_top))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // Sets both flags to true each time the screen opens. Nothing in this class reads them
        // back.
        KeyValueStore.put("isFirst", true)
        KeyValueStore.put("isFirst1", true)
        findViewById<ProgressBar>(R.id.progressBar_air_detail_1).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed first so the listener fires only once. Without it, every later layout
                // pass would run init again, including the passes caused by the text and
                // translation changes in init.
                findViewById<ProgressBar>(R.id.progressBar_air_detail_1).viewTreeObserver.removeOnGlobalLayoutListener(this)
                // All six widths are cached here because showAirQualityIndex reads them and needs
                // the real measured sizes.
                width_1 = findViewById<ProgressBar>(R.id.progressBar_air_detail_1).width
                width_2 = findViewById<ProgressBar>(R.id.progressBar_air_detail_2).width
                width_3 = findViewById<ProgressBar>(R.id.progressBar_air_detail_3).width
                width_4 = findViewById<ProgressBar>(R.id.progressBar_air_detail_4).width
                width_5 = findViewById<ProgressBar>(R.id.progressBar_air_detail_5).width
                width_6 = findViewById<ProgressBar>(R.id.progressBar_air_detail_6).width
                // Logs the measured widths in pairs for checking the layout.
                LogUtils.log("air detail 1 " + findViewById<ProgressBar>(R.id.progressBar_air_detail_1).width + " ---" + findViewById<ProgressBar>(R.id.progressBar_air_detail_2).width)
                LogUtils.log("air detail 2 " + findViewById<ProgressBar>(R.id.progressBar_air_detail_3).width + " ---" + findViewById<ProgressBar>(R.id.progressBar_air_detail_4).width)
                LogUtils.log("air detail 3 " + findViewById<ProgressBar>(R.id.progressBar_air_detail_5).width + " ---" + findViewById<ProgressBar>(R.id.progressBar_air_detail_6).width)
                // Runs only after the widths above are set, since the marker offsets are built
                // from them.
                init()
            }
        })
    }

    // Fills the six level bars and moves the value marker over the bar its value falls into
    private fun showAirQualityIndex(index: IntArray) {
        findViewById<TextView>(R.id.tv_air_detail_1).text = index[0].toString()
        findViewById<TextView>(R.id.tv_air_detail_2).text = index[1].toString()
        findViewById<TextView>(R.id.tv_air_detail_3).text = index[2].toString()
        findViewById<TextView>(R.id.tv_air_detail_4).text = index[3].toString()
        findViewById<TextView>(R.id.tv_air_detail_5).text = index[4].toString()
        findViewById<TextView>(R.id.tv_air_detail_6).text = index[5].toString()
        // Each bar's max is the size of its band, not the limit itself. For the limits 35, 75,
        // 115, 150, 250, 500 the maxes are 35, 40, 40, 35, 100 and 250. The progress values are
        // not set here.
        findViewById<ProgressBar>(R.id.progressBar_air_detail_1).max = index[0]
        findViewById<ProgressBar>(R.id.progressBar_air_detail_2).max = index[1] - index[0]
        findViewById<ProgressBar>(R.id.progressBar_air_detail_3).max = index[2] - index[1]
        findViewById<ProgressBar>(R.id.progressBar_air_detail_4).max = index[3] - index[2]
        findViewById<ProgressBar>(R.id.progressBar_air_detail_5).max = index[4] - index[3]
        findViewById<ProgressBar>(R.id.progressBar_air_detail_6).max = index[5] - index[4]
        // Branches are tried top to bottom with inclusive ranges. A value sitting on a shared
        // limit, such as 75 above, goes to the lower band with a rate of 1.0, which lands on the
        // same spot as the start of the next bar. A value above index[5] matches no branch and
        // leaves the marker's background and position unchanged.
        when {
            // The bean is dereferenced with !!, so reaching here with a null bean throws. init
            // only calls this method after matching a non-null type.
            mQualityParameterBean!!.value <= index[0] -> {
                findViewById<TextView>(R.id.tv_air_value).setBackgroundResource(R.mipmap.air_marker_excellent)
                var rate = RateUtil.rate(mQualityParameterBean?.value!!.toDouble(), findViewById<ProgressBar>(R.id.progressBar_air_detail_1).max)
                LogUtils.log("air detail  rate $rate")
                findViewById<TextView>(R.id.tv_air_value).translationX = (width_1 * rate).toFloat()
            }
            mQualityParameterBean!!.value in index[0]..index[1] -> {
                findViewById<TextView>(R.id.tv_air_value).setBackgroundResource(R.mipmap.air_marker_good)
                var rate = RateUtil.rate((mQualityParameterBean?.value!! - index[0]).toDouble(), findViewById<ProgressBar>(R.id.progressBar_air_detail_2).max)
                // The offset is the full width of the bars to the left plus this bar's width
                // scaled by the rate.
                findViewById<TextView>(R.id.tv_air_value).translationX = width_1 + (width_2 * rate).toFloat()
            }
            // Worked case with the limits above, value 95 and every bar 100 px wide. 95 is above
            // 35 and outside 35..75, so this branch takes it. The rate is (95 - 75) / 40 = 0.5,
            // and the marker moves 100 + 100 + 50 = 250 px.
            mQualityParameterBean!!.value in index[1]..index[2] -> {
                findViewById<TextView>(R.id.tv_air_value).setBackgroundResource(R.mipmap.air_marker_light)
                var rate = RateUtil.rate((mQualityParameterBean?.value!! - index[1]).toDouble(), findViewById<ProgressBar>(R.id.progressBar_air_detail_3).max)
                findViewById<TextView>(R.id.tv_air_value).translationX = (width_1 + width_2) + (width_3 * rate).toFloat()
            }
            mQualityParameterBean!!.value in index[2]..index[3] -> {
                findViewById<TextView>(R.id.tv_air_value).setBackgroundResource(R.mipmap.air_marker_moderate)
                var rate = RateUtil.rate((mQualityParameterBean?.value!! - index[2]).toDouble(), findViewById<ProgressBar>(R.id.progressBar_air_detail_4).max)
                findViewById<TextView>(R.id.tv_air_value).translationX = (width_1 + width_2 + width_3) + (width_4 * rate).toFloat()
            }
            mQualityParameterBean!!.value in index[3]..index[4] -> {
                findViewById<TextView>(R.id.tv_air_value).setBackgroundResource(R.mipmap.air_marker_heavy)
                var rate = RateUtil.rate((mQualityParameterBean?.value!! - index[3]).toDouble(), findViewById<ProgressBar>(R.id.progressBar_air_detail_5).max)
                findViewById<TextView>(R.id.tv_air_value).translationX = (width_1 + width_2 + width_3 + width_4) + (width_5 * rate).toFloat()
            }
            mQualityParameterBean!!.value in index[4]..index[5] -> {
                findViewById<TextView>(R.id.tv_air_value).setBackgroundResource(R.mipmap.air_marker_severe)
                var rate = RateUtil.rate((mQualityParameterBean?.value!! - index[4]).toDouble(), findViewById<ProgressBar>(R.id.progressBar_air_detail_6).max)
                findViewById<TextView>(R.id.tv_air_value).translationX = (width_1 + width_2 + width_3 + width_4 + width_5) + (width_6 * rate).toFloat()
            }
        }
    }

    private fun init() {
        // Matches the bean's type string exactly. A null bean, a null type or any other string
        // matches no branch, so the screen keeps its layout defaults and the bars are left
        // unsized.
        when (mQualityParameterBean?.type) {
            "粗颗粒物" -> {
                // The title joins type and name in this branch and the last one. The other
                // branches show the type alone.
                findViewById<TextView>(R.id.tv_title).text = mQualityParameterBean?.type + mQualityParameterBean?.name
                findViewById<ImageView>(R.id.iv_standard_ld).setImageResource(R.mipmap.air_standard_pm10)
                findViewById<TextView>(R.id.tv_source).text = resources.getString(R.string.air_pm10_source)
                findViewById<TextView>(R.id.tv_health_impact).text = resources.getString(R.string.air_pm10_health)
                // Six ascending band limits, one per bar, passed to showAirQualityIndex in order
                // from the lowest level to the highest.
                showAirQualityIndex(intArrayOf(50, 150, 250, 350, 420, 600))
                // The marker text is the value followed by whatever the matching WeatherConverter
                // method returns for it. The same pattern repeats in each branch with that
                // pollutant's converter.
                findViewById<TextView>(R.id.tv_air_value).text = String.format("${mQualityParameterBean?.value}${WeatherConverter.getPm10Level(mQualityParameterBean?.value!!, 1)}")
            }
            "一氧化碳" -> {
                findViewById<TextView>(R.id.tv_title).text = mQualityParameterBean?.type
                findViewById<ImageView>(R.id.iv_standard_ld).setImageResource(R.mipmap.air_standard_co)
                findViewById<TextView>(R.id.tv_source).text = resources.getString(R.string.air_co_source)
                findViewById<TextView>(R.id.tv_health_impact).text = resources.getString(R.string.air_co_health)
                // Same steps as the branch above, with this pollutant's resources and limits.
                // Every limits array here is strictly ascending, so no bar gets a max of zero or
                // below.
                showAirQualityIndex(intArrayOf(5, 10, 35, 60, 90, 150))
                findViewById<TextView>(R.id.tv_air_value).text = String.format("${mQualityParameterBean?.value}${WeatherConverter.getCoLevel(mQualityParameterBean?.value!!, 1)}")
            }
            "二氧化硫" -> {
                findViewById<TextView>(R.id.tv_title).text = mQualityParameterBean?.type
                findViewById<ImageView>(R.id.iv_standard_ld).setImageResource(R.mipmap.air_standard_so2)
                findViewById<TextView>(R.id.tv_source).text = resources.getString(R.string.air_so2_source)
                findViewById<TextView>(R.id.tv_health_impact).text = resources.getString(R.string.air_so2_health)
                showAirQualityIndex(intArrayOf(50, 150, 475, 800, 1600, 2100))
                findViewById<TextView>(R.id.tv_air_value).text = String.format("${mQualityParameterBean?.value}${WeatherConverter.getSo2Level(mQualityParameterBean?.value!!, 1)}")
            }
            "二氧化氮" -> {
                findViewById<TextView>(R.id.tv_title).text = mQualityParameterBean?.type
                findViewById<ImageView>(R.id.iv_standard_ld).setImageResource(R.mipmap.air_standard_no2)
                findViewById<TextView>(R.id.tv_source).text = resources.getString(R.string.air_no2_source)
                findViewById<TextView>(R.id.tv_health_impact).text = resources.getString(R.string.air_no2_health)
                showAirQualityIndex(intArrayOf(100, 200, 700, 1200, 2340, 3840))
                findViewById<TextView>(R.id.tv_air_value).text = String.format("${mQualityParameterBean?.value}${WeatherConverter.getNo2Level(mQualityParameterBean?.value!!, 1)}")
            }
            "臭氧" -> {
                findViewById<TextView>(R.id.tv_title).text = mQualityParameterBean?.type
                findViewById<ImageView>(R.id.iv_standard_ld).setImageResource(R.mipmap.air_standard_o3)
                findViewById<TextView>(R.id.tv_source).text = resources.getString(R.string.air_o3_source)
                findViewById<TextView>(R.id.tv_health_impact).text = resources.getString(R.string.air_o3_health)
                showAirQualityIndex(intArrayOf(160, 200, 300, 400, 800, 1200))
                findViewById<TextView>(R.id.tv_air_value).text = String.format("${mQualityParameterBean?.value}${WeatherConverter.getO3Level(mQualityParameterBean?.value!!, 1)}")
            }
            "细颗粒物" -> {
                findViewById<TextView>(R.id.tv_title).text = String.format(mQualityParameterBean?.type + mQualityParameterBean?.name)
                findViewById<ImageView>(R.id.iv_standard_ld).setImageResource(R.mipmap.air_standard_pm25)
                findViewById<TextView>(R.id.tv_source).text = resources.getString(R.string.air_pm25_source)
                findViewById<TextView>(R.id.tv_health_impact).text = resources.getString(R.string.air_pm25_health)
                showAirQualityIndex(intArrayOf(35, 75, 115, 150, 250, 500))
                findViewById<TextView>(R.id.tv_air_value).text = String.format("${mQualityParameterBean?.value}${WeatherConverter.getPm25Level(mQualityParameterBean?.value!!, 1)}")
            }
        }
    }

}

/** A value's share of its band: 25 of a band of 50 gives 0.5. */
private object RateUtil {
    /**
     * Plain Double division, so a zero max would give Infinity or NaN. The only caller passes band
     * sizes taken from strictly ascending limits, which are all positive.
     */
    fun rate(value: Double, max: Int): Double = value / max
}
