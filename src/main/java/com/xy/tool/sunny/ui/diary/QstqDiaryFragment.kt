/*
 * Shows the diary home screen for one fixed date taken when the fragment is created, and opens
 * either the diary calendar or the write-diary screen from two click targets. Both click handlers
 * follow one pattern: when YSky.getYIsShow() and YSky.isYTagApp() are both true they build and
 * load a LuckSource and navigate only from its onClose callback, otherwise they navigate at once.
 * The "isFirstDiary" flag links initView and onResume, so a second LuckSource is loaded into
 * fl_a_c once after each initView.
 */
package com.xy.tool.sunny.ui.diary

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import app.aqi.view.StatusBarHelper
import app.aqi.view.ClickBinder
import app.aqi.view.DateFormatUtils
import app.aqi.view.KeyValueStore
import com.talrevo.base.YSky
import com.talrevo.luck.listener.YResultCallBack
import com.talrevo.luck.na_and_vi.LuckSource
import com.xy.tool.sunny.R
import com.xy.tool.sunny.ui.base.BaseQstqFragment
import com.xy.tool.sunny.calendarcore.weiget.CalendarUtil
import org.jetbrains.anko.internals.AnkoInternals

class QstqDiaryFragment : BaseQstqFragment() {

    override fun setLayoutResId(): Int {
        return R.layout.qstq_fragment_diary
    }

    /**
     * Holds year, month and day at indices 0, 1 and 2, as the 年, 月 and 日 labels in initData show.
     * It is read once when the fragment is created, so initData, the per-day limit filter and each
     * new record all use the same date for the fragment's lifetime.
     */
    private var cDate = CalendarUtil.getCurrentDate()
    override fun initData() {
        // Shows month then day, so month 3 and day 15 become "3.15/"; view!! throws if the
        // fragment has no view at this point.
        view!!.findViewById<TextView>(R.id.tv_date).text = "${cDate[1]}.${cDate[2]}/"
        view!!.findViewById<TextView>(R.id.tv_week).text = DateFormatUtils.formatWeekDate(
            cDate[0],
            cDate[1],
            cDate[2]
        )
        // Full date with the Chinese year, month and day suffixes after each number.
        view!!.findViewById<TextView>(R.id.tv_nyr).text =
            "${cDate[0]}年${cDate[1]}月${cDate[2]}日"
    }

    override fun initView() {
        StatusBarHelper.attach(
            requireActivity(),
            view!!.findViewById<RelativeLayout>(R.id.rl_diary_top)
        )
        // Raised here and cleared by onResume after its first load, so only the first qualifying
        // resume after each initView fills fl_a_c.
        KeyValueStore.putBoolean("isFirstDiary", true)
        ClickBinder.bindClick(view!!.findViewById<ImageView>(R.id.iv_cal),
            object : ClickBinder.OnEventClickListener {
                override fun onEventClick() {
                    // Both checks must pass before any LuckSource is built; otherwise the else
                    // branch opens the calendar directly.
                    if (YSky.getYIsShow() && YSky.isYTagApp()) {
                        // When getAppLuckSource() returns 7, the builder gets null instead of the
                        // bean looked up by the decoded XT_INTERSTITIAL position id.
                        LuckSource.Builder(
                            requireActivity(),
                            if (YSky.getAppLuckSource() == 7) null else YSky.findXBeanByPositionId(
                                YSky.decode(
                                    YSky.XT_INTERSTITIAL
                                )
                            )
                        )
                            .setPreload(true)
                            .setYResultCallBack(object : YResultCallBack {
                                override fun onSuccess() {

                                }

                                // In this branch the calendar is started only from this callback,
                                // so it opens once the LuckSource reports close.
                                override fun onClose() {
                                    AnkoInternals.internalStartActivity(
                                        requireActivity(),
                                        QstqDiaryCalendarActivityQstq::class.java,
                                        emptyArray()
                                    )
                                }
                            })
                            .builder()
                            .load()
                    } else {
                        AnkoInternals.internalStartActivity(
                            requireActivity(),
                            QstqDiaryCalendarActivityQstq::class.java,
                            emptyArray()
                        )
                    }
                }
            })
        ClickBinder.bindClick(view!!.findViewById<TextView>(R.id.tv_write_rj),
            object : ClickBinder.OnEventClickListener {
                override fun onEventClick() {
                    if (YSky.getYIsShow() && YSky.isYTagApp()) {
                        LuckSource.Builder(
                            requireActivity(),
                            if (YSky.getAppLuckSource() == 7) null else YSky.findXBeanByPositionId(
                                YSky.decode(
                                    YSky.XT_INTERSTITIAL
                                )
                            )
                        )
                            .setPreload(true)
                            .setYResultCallBack(object : YResultCallBack {
                                override fun onSuccess() {

                                }

                                override fun onClose() {
                                    // contentEquals compares the time arrays element by element,
                                    // so stored records with the same year, month and day are
                                    // counted even though they are different array objects.
                                    val datas = QstqDiaryUtils.getDiaryList()
                                        .filter { it.time.contentEquals(cDate) }
                                    // A day already holding 5 entries shows the limit toast and
                                    // returns without opening the editor; with 4 it proceeds and
                                    // the new entry becomes the fifth.
                                    if (datas.size >= 5) {
                                        Toast.makeText(
                                            requireContext(),
                                            "同一天内，最多可写5篇日记",
                                            Toast.LENGTH_SHORT
                                        )
                                            .show()
                                        return
                                    }
                                    // The new record starts with only its time set, to cDate.
                                    QstqWriteDiaryActivity.actionStart(
                                        requireActivity(),
                                        QstqWriteRecordBean(time = cDate)
                                    )
                                }
                            })
                            .builder()
                            .load()
                    } else {
                        // The same five-per-day check as the onClose path, run at once because no
                        // LuckSource is built here.
                        val datas = QstqDiaryUtils.getDiaryList()
                            .filter { it.time.contentEquals(cDate) }
                        if (datas.size >= 5) {
                            Toast.makeText(requireContext(), "同一天内，最多可写5篇日记", Toast.LENGTH_SHORT)
                                .show()
                            return
                        }
                        QstqWriteDiaryActivity.actionStart(
                            requireActivity(),
                            QstqWriteRecordBean(time = cDate)
                        )
                    }
                }
            })
    }

    override fun onResume() {
        super.onResume()
        // The flag is read and cleared only when both YSky checks pass, so a resume that fails
        // them leaves it true for a later resume.
        if (YSky.getYIsShow() && YSky.isYTagApp()) {
            if (KeyValueStore.getBoolean("isFirstDiary")) {
                KeyValueStore.putBoolean("isFirstDiary", false)
                // Loads into the fl_a_c container with no result callback, so nothing further runs
                // here when it finishes.
                LuckSource.Builder(
                    requireActivity(),
                    YSky.findXBeanByPositionId(YSky.decode(YSky.XT_NATIVE))
                )
                    .setViewGroup(view!!.findViewById<FrameLayout>(R.id.fl_a_c))
                    .setPreload(true)
                    .builder().load()
            }
        }
    }
}
