/*
 * Shows a month calendar with the diary entries of the selected day listed beneath it, and opens
 * the writing screen for new or existing entries. cDate holds the selected day, and showAdapter
 * filters QstqDiaryUtils.getDiaryList() down to entries whose time equals it, keeping the result
 * in realList. The month arrows, the add button and item taps each pass through the same check on
 * YSky.getYIsShow() and YSky.isYTagApp(). When that check passes, the add button and item taps
 * wait for the LuckSource onClose callback before acting. When edit is called back, the list is
 * filtered again and the calendar's refreshDay is called.
 */
package com.xy.tool.sunny.ui.diary

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.talrevo.base.YSky
import com.talrevo.base.mode.YBean
import com.talrevo.luck.listener.YResultCallBack
import com.talrevo.luck.na_and_vi.LuckSource
import com.xy.tool.sunny.R
import com.xy.tool.sunny.ui.base.BaseQstqActivity
import com.xy.tool.sunny.calendarcore.weiget.DateBean
import com.xy.tool.sunny.calendarcore.weiget.OnPagerChangeListener
import com.xy.tool.sunny.calendarcore.weiget.OnSingleChooseListener
import com.xy.tool.sunny.calendarcore.weiget.CalendarUtil
import com.xy.tool.sunny.calendarcore.weiget.CalendarView
import app.aqi.view.StatusBarHelper
import app.aqi.view.ClickBinder
import app.aqi.view.KeyValueStore
import java.util.Arrays

class QstqDiaryCalendarActivityQstq : BaseQstqActivity(), QstqEditDiaryInterface {

    /**
     * Selected day as an array read by index 0, 1 and 2 for year, month and day. It is replaced by
     * the solar array of each tapped day. Entries match it only by whole-array equality, so diary
     * records must store time in the same layout.
     */
    var cDate: IntArray? = CalendarUtil.getCurrentDate()

    /**
     * Holds the entries for cDate from the last showAdapter call and is null before the first
     * call. Item taps index into it, and the add button uses its size for the five-entry limit.
     */
    var realList: List<QstqWriteRecordBean>? = null

    override fun setLayoutId(): Int {
        return R.layout.activity_diary_calendar
    }

    /**
     * Assigned in initView; until then showAdapter's update through the safe call does nothing.
     */
    var qstqDiaryListAdapter: QstqDiaryListAdapter? = null

    override fun initData() {
        // The header reads year 年 month 月, both taken from cDate.
        findViewById<TextView>(R.id.tv_solar).text = "${cDate!![0]}年${cDate!![1]}月"
        // The calendar takes dot-joined strings: year.month for the first page shown and
        // year.month.day for the preselected day.
        findViewById<CalendarView>(R.id.calendarView).setInitDate("${cDate!![0]}.${cDate!![1]}")//初始显示在该月
            .setSingleDate("${cDate!![0]}.${cDate!![1]}.${cDate!![2]}")//默认选中这天
            .init()
        // Fills the list for the preselected day so entries show without a tap.
        showAdapter()

        findViewById<CalendarView>(R.id.calendarView).setOnSingleChooseListener(object :
            OnSingleChooseListener {
            override fun onSingleChoose(view: View?, date: DateBean) {
                // A tap moves the selection to the tapped day, then the list is filtered again.
                cDate = date.solar
                showAdapter()
            }
        })
        findViewById<CalendarView>(R.id.calendarView).setOnPagerChangeListener(object :
            OnPagerChangeListener {
            override fun onPagerChanged(position: Int, date: IntArray?) {
                Log.e("position", position.toString())
                // Paging only rewrites the header; cDate and the list keep the last tapped day.
                findViewById<TextView>(R.id.tv_solar).text = "${date!![0]}年${date[1]}月"
            }
        })
    }

    /**
     * Reads the full diary list on every call instead of caching it, so entries saved on the
     * writing screen appear. Arrays.equals compares contents, so a separate array with equal year,
     * month and day matches. On an empty result the RecyclerView is hidden and the adapter is not
     * handed new data.
     */
    private fun showAdapter() {
        val list = QstqDiaryUtils.getDiaryList()
        realList = list.filter {
            Arrays.equals(it.time, cDate!!)
        }
        if (realList.isNullOrEmpty()) {
            findViewById<RecyclerView>(R.id.rcv_diary).visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.rcv_diary).visibility = View.VISIBLE
            qstqDiaryListAdapter?.setNewInstance(realList as MutableList<QstqWriteRecordBean>)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.attach(this, findViewById<RelativeLayout>(R.id.rl_calendar_top))
        StatusBarHelper.setStatusBarDarkMode(this, true)
        // Writes true under isFirst and isFirstDiary each time this screen's views are set up.
        KeyValueStore.put("isFirst", true)
        KeyValueStore.put("isFirstDiary", true)

        // Only when both YSky checks pass is a LuckSource built from the bean for the decoded
        // XT_NATIVE position, given fl_a_container and loaded.
        if (YSky.getYIsShow() && YSky.isYTagApp()) {
            LuckSource.Builder(
                this, YSky.findXBeanByPositionId(
                    YSky.decode(
                        YSky.XT_NATIVE
                    )
                )
            )
                .setViewGroup(findViewById<FrameLayout>(R.id.fl_a_container))
                .setPreload(true)
                .builder()
                .load()
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@QstqDiaryCalendarActivityQstq.finish()
            }

        })

        ClickBinder.bindClick(findViewById<ImageView>(R.id.iv_left), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                if (YSky.getYIsShow() && YSky.isYTagApp()) {
                    var xBean: YBean? = null
                    // When getAppLuckSource() returns 7, xBean stays null and the builder receives
                    // null.
                    if (7 != YSky.getAppLuckSource()) {
                        xBean = YSky.findXBeanByPositionId(
                            YSky.decode(
                                YSky.XT_INTERSTITIAL
                            )
                        )
                    }
                    // Both callbacks are empty, so the month change below runs once load() returns
                    // instead of waiting on a callback.
                    LuckSource.Builder(this@QstqDiaryCalendarActivityQstq, xBean)
                        .setPreload(true)
                        .setYResultCallBack(object : YResultCallBack {
                            override fun onSuccess() {
                            }

                            override fun onClose() {
                            }

                        })
                        .builder()
                        .load()
                }
                findViewById<CalendarView>(R.id.calendarView).lastMonth()
            }
        })
        ClickBinder.bindClick(findViewById<ImageView>(R.id.iv_right), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                if (YSky.getYIsShow() && YSky.isYTagApp()) {
                    var xBean: YBean? = null
                    // Same gate and builder as the left arrow, followed by paging forward.
                    if (7 != YSky.getAppLuckSource()) {
                        xBean = YSky.findXBeanByPositionId(
                            YSky.decode(
                                YSky.XT_INTERSTITIAL
                            )
                        )
                    }
                    LuckSource.Builder(this@QstqDiaryCalendarActivityQstq, xBean)
                        .setPreload(true)
                        .setYResultCallBack(object : YResultCallBack {
                            override fun onSuccess() {
                            }

                            override fun onClose() {
                            }

                        })
                        .builder()
                        .load()
                }
                findViewById<CalendarView>(R.id.calendarView).nextMonth()
            }
        })

        ClickBinder.bindClick(findViewById<ImageView>(R.id.iv_add), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                if (YSky.getYIsShow() && YSky.isYTagApp()) {
                    var xBean: YBean? = null
                    if (7 != YSky.getAppLuckSource()) {
                        xBean = YSky.findXBeanByPositionId(
                            YSky.decode(
                                YSky.XT_INTERSTITIAL
                            )
                        )
                    }
                    // Unlike the arrows, the writing screen opens only from onClose here. With the
                    // gate on, nothing opens unless that callback runs.
                    LuckSource.Builder(this@QstqDiaryCalendarActivityQstq, xBean)
                        .setPreload(true)
                        .setYResultCallBack(object : YResultCallBack {
                            override fun onSuccess() {
                            }

                            override fun onClose() {
                                // Enforces at most five entries per day, counted from realList for
                                // cDate. With 5 already listed, a toast shows and the screen stays
                                // closed; a null or empty realList passes.
                                if (realList?.isNotEmpty() == true && realList?.size!! >= 5) {
                                    Toast.makeText(this@QstqDiaryCalendarActivityQstq,
                                        "同一天内，最多可写5篇日记",
                                        Toast.LENGTH_SHORT).show()
                                    return
                                }
                                // The new record carries only cDate as its time. This activity is
                                // passed as the QstqEditDiaryInterface, whose edit refreshes this
                                // screen.
                                QstqWriteDiaryActivity.actionStart(
                                    this@QstqDiaryCalendarActivityQstq,
                                    QstqWriteRecordBean(time = cDate), this@QstqDiaryCalendarActivityQstq
                                )
                            }
                        })
                        .builder()
                        .load()
                } else {
                    // Same five-entry check as in onClose, used when the gate is off.
                    if (realList?.isNotEmpty() == true && realList?.size!! >= 5) {
                        Toast.makeText(this@QstqDiaryCalendarActivityQstq,
                            "同一天内，最多可写5篇日记",
                            Toast.LENGTH_SHORT).show()
                        return
                    }
                    QstqWriteDiaryActivity.actionStart(this@QstqDiaryCalendarActivityQstq,
                        QstqWriteRecordBean(time = cDate), this@QstqDiaryCalendarActivityQstq)
                }
            }

        })

        //确定线性管理器
        val layoutManager = object : LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            // The list never scrolls by itself.
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        findViewById<RecyclerView>(R.id.rcv_diary).layoutManager = layoutManager
        qstqDiaryListAdapter = QstqDiaryListAdapter()
        findViewById<RecyclerView>(R.id.rcv_diary).adapter = qstqDiaryListAdapter
        qstqDiaryListAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int,
            ) {
                if (YSky.getYIsShow() && YSky.isYTagApp()) {
                    var xBean: YBean? = null
                    // Item taps use the XT_FULLVIDEO position rather than XT_INTERSTITIAL.
                    if (7 != YSky.getAppLuckSource()) {
                        xBean = YSky.findXBeanByPositionId(
                            YSky.decode(
                                YSky.XT_FULLVIDEO
                            )
                        )
                    }
                    LuckSource.Builder(this@QstqDiaryCalendarActivityQstq, xBean)
                        .setPreload(true)
                        .setYResultCallBack(object : YResultCallBack {
                            override fun onSuccess() {
                            }

                            override fun onClose() {

                                // Opens the tapped record for editing; position indexes realList
                                // because that list is what the adapter was given.
                                QstqWriteDiaryActivity.actionStart(
                                    this@QstqDiaryCalendarActivityQstq,
                                    realList!![position],
                                    this@QstqDiaryCalendarActivityQstq
                                )
                            }
                        })
                        .builder()
                        .load()
                } else {
                    QstqWriteDiaryActivity.actionStart(
                        this@QstqDiaryCalendarActivityQstq,
                        realList!![position], this@QstqDiaryCalendarActivityQstq
                    )
                }

            }

        })
    }

    /**
     * Called back from the writing screen. status is not read; the list is filtered again for
     * cDate and the calendar redraws its days.
     */
    override fun edit(status: String) {
        showAdapter()
        findViewById<CalendarView>(R.id.calendarView).refreshDay()
    }

}
