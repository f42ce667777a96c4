/*
 * Hosts the main screen: a bottom bar of seven tabs, each tied to one fragment that is created on
 * its first tap, kept afterwards, and placed in the shared container ll_one_00. A tab tap runs one
 * committed transaction. It hides every fragment created so far, resets all tabs through
 * updateDefault, sets the status-bar icon tone, adds or shows that tab's fragment and marks the
 * tab selected. On create and on each new intent the splash activity is closed, and a server
 * config request may be made depending on the fromTag extra. Each onResume calls showInterstitial,
 * where the isClose flag, the first-tip dialog and a stored isFirst key decide which LuckSource
 * load, if any, runs.
 */
package com.xy.tool.sunny.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.talrevo.base.YSky
import com.talrevo.base.yok.YOkCallBack
import com.talrevo.base.yuts.YIActivityUtil
import com.talrevo.luck.listener.YResultCallBack
import com.talrevo.luck.na_and_vi.LuckSource
import com.umeng.analytics.MobclickAgent
import com.xy.tool.sunny.R
import com.xy.tool.sunny.ui.base.BaseQstqActivity
import com.xy.tool.sunny.ui.clean.CleanFragmentFF
import com.xy.tool.sunny.ui.connect.NewWiFiFragmentDS
import com.xy.tool.sunny.ui.diary.QstqDiaryFragment
import com.xy.tool.sunny.ui.home.DuoDMortgageFragment
import com.xy.tool.sunny.ui.home.HomeQstqFragment
import com.xy.tool.sunny.ui.huoshan.page.QstqFunctionalDisplayFragment
import com.xy.tool.sunny.ui.splash.SplashActivityZs
import com.xy.tool.sunny.ui.translate.QstqCameraNewFragement

import app.ui.dialog.FirstTipDialog
import com.talrevo.base.ybuts.ToastUtils
import app.aqi.view.KeyValueStore
import com.gyf.immersionbar.ImmersionBar

class MainActivity : BaseQstqActivity() {

    /**
     * Time in milliseconds of the last back press that showed the exit hint. Because it starts at
     * 0, the first press always shows the hint rather than exiting.
     */
    private var firstTime: Long = 0
    private var lastIntent: Intent? = null
    /**
     * Built with the no-argument constructor while the activity is constructed, so it uses that
     * thread's looper. onDestroy drops everything queued on it.
     */
    val handler = Handler()
    /**
     * Gate for the second branch of showInterstitial. While true, that branch may load once, and
     * it sets the flag back to false at once. Only dismissing the first-tip dialog sets it true
     * again. Starting as true lets the first onResume load.
     */
    private var isClose = true
    /**
     * Each tab fragment field stays null until its tab is first opened. After that the instance is
     * reused and only hidden or shown, never removed, so a fragment keeps its state across tab
     * switches.
     */
    private var homeFragment: HomeQstqFragment? = null

    private var qstqFunctionalDisplayFragment: QstqFunctionalDisplayFragment? = null
    /**
     * Set to the fragment made visible by the latest tab switch or by setDefaultFragment.
     */
    var currentFragment: Fragment? = null

    private var qstqCameraNewFragement: QstqCameraNewFragement? = null
    private var qstqDiaryFragment: QstqDiaryFragment? = null
    private var cleanFragment: CleanFragmentFF? = null
    private var connectFragment: NewWiFiFragmentDS? = null
    private var duoDMortgageFragment: DuoDMortgageFragment? = null

    /**
     * Layout holding the seven tab views, the ll_bot bar and the ll_one_00 container that every
     * fragment transaction here targets.
     */
    override fun setLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initData() {
    }

    /**
     * Runs the base class setup first, then handles the launch intent the same way onNewIntent
     * handles later ones.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dealPushResponse(intent)
    }

    /**
     * The home fragment must exist before setDefaultFragment runs, since that method dereferences
     * it with !! and would throw on null.
     */
    override fun initView(savedInstanceState: Bundle?) {
        if (homeFragment == null) {
            homeFragment = HomeQstqFragment()
        }
        setDefaultFragment()
        // Tap handler for the first tab. The other six follow the same order of steps and differ
        // only in their fragment, analytics event, status-bar tone and icons.
        findViewById<LinearLayout>(R.id.ll_one).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                val linearLayout_1 = findViewById<LinearLayout>(R.id.ll_one)
                // Tapping the tab that is already selected returns early, so no second transaction
                // runs and the fragment is not added twice.
                if (linearLayout_1.isSelected) {
                    return
                }

                val transaction = supportFragmentManager.beginTransaction()
                // All created fragments are hidden before the target is added or shown, so only
                // one is visible in the shared container after the commit.
                hideFragment(transaction)
                // Resets all seven tabs to the unselected look. This must run before the lines
                // below restyle this tab, or the new colours would be overwritten.
                updateDefault()
                MobclickAgent.onEvent(this@MainActivity, "qlzq")
                var immersionBar: ImmersionBar =
                    ImmersionBar.with(this@MainActivity)
                immersionBar.statusBarDarkFont(true)
                immersionBar.init()

                // initView normally sets homeFragment already, so this usually takes the show
                // path. The add path covers the field being null.
                if (homeFragment == null) {
                    homeFragment = HomeQstqFragment()
                    transaction.add(R.id.ll_one_00, homeFragment!!)
                } else {
                    // 重新显示之前隐藏的Fragment
                    transaction.show(homeFragment!!)
                }
                findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.colorAccent))
                findViewById<ImageView>(R.id.iv_one).setImageResource((R.mipmap.icon_home1))
                findViewById<LinearLayout>(R.id.ll_one).setSelected(true)
                // commit only schedules the transaction, so currentFragment is updated before the
                // fragment change has actually been applied.
                transaction.commit()
                currentFragment = homeFragment
            }

        })

        findViewById<LinearLayout>(R.id.ll_three).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val linearLayout_3 = findViewById<LinearLayout>(R.id.ll_three)
                if (linearLayout_3.isSelected) {
                    return
                }

                val transaction = supportFragmentManager.beginTransaction()
                hideFragment(transaction)
                updateDefault()
                // This is the only tab with light status-bar icons. All the other tabs and the
                // default setup use dark ones, so leaving this tab turns them back on.
                var immersionBar: ImmersionBar =
                    ImmersionBar.with(this@MainActivity)
                immersionBar.statusBarDarkFont(false)
                immersionBar.init()

                // Created and added only on the first visit; later visits show the same instance
                // that hideFragment hid.
                if (duoDMortgageFragment == null) {
                    duoDMortgageFragment = DuoDMortgageFragment()
                    transaction.add(R.id.ll_one_00, duoDMortgageFragment!!)
                } else {
                    transaction.show(duoDMortgageFragment!!)
                }
                findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(R.color.colorAccent))
                findViewById<ImageView>(R.id.iv_three).setImageResource((R.mipmap.icon_snap1))
                findViewById<LinearLayout>(R.id.ll_three).setSelected(true)
                transaction.commit()
                currentFragment = duoDMortgageFragment
            }
        })
        // Second tab; unlike the first and fourth, it sends no analytics event before switching.
        findViewById<LinearLayout>(R.id.ll_two).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val linearLayout_2 = findViewById<LinearLayout>(R.id.ll_two)
                if (linearLayout_2.isSelected) {
                    return
                }
                val transaction = supportFragmentManager.beginTransaction()
                hideFragment(transaction)
                updateDefault()
                var immersionBar: ImmersionBar =
                    ImmersionBar.with(this@MainActivity)
                immersionBar.statusBarDarkFont(true)
                immersionBar.init()
                if (qstqFunctionalDisplayFragment == null) {
                    qstqFunctionalDisplayFragment = QstqFunctionalDisplayFragment()
                    transaction.add(R.id.ll_one_00, qstqFunctionalDisplayFragment!!)
                } else {
                    transaction.show(qstqFunctionalDisplayFragment!!)
                }
                findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(R.color.colorAccent))
                findViewById<ImageView>(R.id.iv_two).setImageResource((R.mipmap.icon_person_white))
                findViewById<LinearLayout>(R.id.ll_two).setSelected(true)

                transaction.commit()
                currentFragment = qstqFunctionalDisplayFragment
            }
        })
        // Fourth tab; it records the analytics event ring through MobclickAgent before building
        // the new tab state.
        findViewById<LinearLayout>(R.id.ll_four).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val linearLayout_4 = findViewById<LinearLayout>(R.id.ll_four)
                if (linearLayout_4.isSelected) {
                    return
                }

                val transaction = supportFragmentManager.beginTransaction()
                hideFragment(transaction)
                updateDefault()
                MobclickAgent.onEvent(this@MainActivity, "ring")
                var immersionBar: ImmersionBar =
                    ImmersionBar.with(this@MainActivity)
                immersionBar.statusBarDarkFont(true)
                immersionBar.init()

                if (qstqCameraNewFragement == null) {
                    qstqCameraNewFragement = QstqCameraNewFragement()
                    transaction.add(R.id.ll_one_00, qstqCameraNewFragement!!)
                } else {
                    transaction.show(qstqCameraNewFragement!!)
                }
                findViewById<TextView>(R.id.tv_four).setTextColor(resources.getColor(R.color.colorAccent))
                findViewById<ImageView>(R.id.iv_four).setImageResource((R.mipmap.icon_setting1))
                findViewById<LinearLayout>(R.id.ll_four).setSelected(true)
                transaction.commit()
                currentFragment = qstqCameraNewFragement
            }
        })
        // Fifth tab, same steps as the first, with no analytics event and dark status-bar icons.
        findViewById<LinearLayout>(R.id.ll_five).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
               val linearLayout_5 = findViewById<LinearLayout>(R.id.ll_five)
                if (linearLayout_5.isSelected) {
                    return
                }
                val transaction = supportFragmentManager.beginTransaction()
                hideFragment(transaction)
                updateDefault()
                var immersionBar: ImmersionBar =
                    ImmersionBar.with(this@MainActivity)
                immersionBar.statusBarDarkFont(true)
                immersionBar.init()

                if (qstqDiaryFragment == null) {
                    qstqDiaryFragment = QstqDiaryFragment()
                    transaction.add(R.id.ll_one_00, qstqDiaryFragment!!)
                } else {
                    transaction.show(qstqDiaryFragment!!)
                }
                findViewById<TextView>(R.id.tv_five).setTextColor(resources.getColor(R.color.colorAccent))
                findViewById<ImageView>(R.id.iv_five).setImageResource((R.mipmap.icon_wea_white))
                findViewById<LinearLayout>(R.id.ll_five).setSelected(true)
                transaction.commit()
                currentFragment = qstqDiaryFragment
            }
        })
        // Sixth tab, same steps as the first, with no analytics event and dark status-bar icons.
        findViewById<LinearLayout>(R.id.ll_six).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val linearLayout_6 = findViewById<LinearLayout>(R.id.ll_six)
                if (linearLayout_6.isSelected) {
                    return
                }
                val transaction = supportFragmentManager.beginTransaction()
                hideFragment(transaction)
                updateDefault()
                var immersionBar: ImmersionBar =
                    ImmersionBar.with(this@MainActivity)
                immersionBar.statusBarDarkFont(true)
                immersionBar.init()
                if (connectFragment == null) {
                    connectFragment = NewWiFiFragmentDS()
                    transaction.add(R.id.ll_one_00, connectFragment!!)
                } else {
                    transaction.show(connectFragment!!)
                }
                findViewById<TextView>(R.id.tv_six).setTextColor(resources.getColor(R.color.colorAccent))
                findViewById<ImageView>(R.id.iv_six).setImageResource((R.mipmap.icon_wifi1))
                findViewById<LinearLayout>(R.id.ll_six).setSelected(true)
                transaction.commit()
                currentFragment = connectFragment
            }
        })
        // Seventh tab, same steps as the first, with no analytics event and dark status-bar icons.
        findViewById<LinearLayout>(R.id.ll_seven).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val linearLayout_7 = findViewById<LinearLayout>(R.id.ll_seven)
                if (linearLayout_7.isSelected) {
                    return
                }
                val transaction = supportFragmentManager.beginTransaction()
                hideFragment(transaction)
                updateDefault()
                var immersionBar: ImmersionBar =
                    ImmersionBar.with(this@MainActivity)
                immersionBar.statusBarDarkFont(true)
                immersionBar.init()
                if (cleanFragment == null) {
                    cleanFragment = CleanFragmentFF()
                    transaction.add(R.id.ll_one_00, cleanFragment!!)
                } else {
                    transaction.show(cleanFragment!!)
                }
                findViewById<TextView>(R.id.tv_seven).setTextColor(resources.getColor(R.color.colorAccent))
                findViewById<ImageView>(R.id.iv_seven).setImageResource((R.mipmap.icon_language1))
                findViewById<LinearLayout>(R.id.ll_seven).setSelected(true)
                transaction.commit()
                currentFragment = cleanFragment
            }
        })
    }

    /**
     * Exiting needs two presses within 2000 ms. With presses at 10000 and 11500, the gap is 1500,
     * so the second press finishes the activity. With presses at 10000 and 12500, the gap is 2500,
     * so the second press only shows the hint again and restarts the window.
     */
    override fun onBackPressed() {
        val secondTime = System.currentTimeMillis()
        if (secondTime - firstTime > 2000) {
            ToastUtils.showShort("再按一次退出程序") // 如果两次按键时间间隔大于2秒，则不退出
            firstTime = secondTime // 更新firstTime
        } else { // 两次按键小于2秒时，退出应用
            finish()
        }
    }

    /**
     * Every return to the foreground calls showInterstitial with type 0, the only type whose close
     * callback opens the first-tip dialog.
     */
    override fun onResume() {
        super.onResume()
        showInterstitial(0)
    }

    /**
     * Looks up a running splash activity through YIActivityUtil and finishes it unless it is
     * already finishing, then passes the intent on to reqFirstSerConfig.
     */
    private fun dealPushResponse(intent: Intent?) {
        val activity = YIActivityUtil.getInstance().getActivity(
            SplashActivityZs::class.java
        )
        if (activity != null && !activity.isFinishing) {
            activity.finish()
        }
        reqFirstSerConfig(intent)
    }

    /**
     * Only delegates to the superclass, so key-up handling is unchanged.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyUp(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending callback and message on this handler, so nothing
        // queued on it runs after destruction.
        handler.removeCallbacksAndMessages(null) // 清所数据
    }

    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
        // Instance state is deliberately not saved.
    }

    /**
     * Intents delivered to an existing instance are handled exactly like the launch intent in
     * onCreate.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        dealPushResponse(intent)
    }

    /**
     * Calls YSky.reqYFirstSerConfig unless the fromTag extra is 1. A missing extra defaults to 0
     * and so also triggers the request. A null intent makes fromTag null and skips it. All three
     * callbacks are empty, and false is passed as the second argument.
     */
    private fun reqFirstSerConfig(intent: Intent?) {
        val fromTag = intent?.getIntExtra("fromTag", 0)
        if (fromTag != null) {
            if (intent != null) {
                if (intent.getIntExtra("fromTag", 0)!=1) {
                    YSky.reqYFirstSerConfig(object : YOkCallBack(){
                        override fun success() {
                        }

                        override fun error() {
                        }

                        override fun finish() {
                        }
                    },false)
                }
            }
        }
    }

    /**
     * Adds a hide for each tab fragment created so far. Null fields belong to tabs never opened
     * and are skipped, since there is nothing to hide.
     */
    private fun hideFragment(transaction: FragmentTransaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment!!)
        }
        if (qstqFunctionalDisplayFragment != null) {
            transaction.hide(qstqFunctionalDisplayFragment!!)
        }
        if (duoDMortgageFragment != null) {
            transaction.hide(duoDMortgageFragment!!)
        }
        if (qstqCameraNewFragement != null) {
            transaction.hide(qstqCameraNewFragement!!)
        }
        if (qstqDiaryFragment != null) {
            transaction.hide(qstqDiaryFragment!!)
        }
        if (connectFragment != null) {
            transaction.hide(connectFragment!!)
        }
        if (cleanFragment != null) {
            transaction.hide(cleanFragment!!)
        }
    }

    /**
     * Sets the initial state: dark status-bar icons, the home fragment added to the container, and
     * tab one highlighted. It does not call updateDefault, so the other tabs keep whatever look
     * the layout gives them.
     */
    private fun setDefaultFragment() {
        var immersionBar = ImmersionBar.with(this@MainActivity)
        immersionBar.statusBarDarkFont(true)
        immersionBar.init()

        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.ll_one_00, homeFragment!!).commit()
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.colorAccent))
        findViewById<ImageView>(R.id.iv_one).setImageResource((R.mipmap.icon_home1))
        findViewById<LinearLayout>(R.id.ll_one).setSelected(true)
        currentFragment = homeFragment
    }

    /**
     * Two separate branches, checked in this order. The second needs YSky.getYIsShow,
     * YSky.isYTagApp and isClose all true; it loads a LuckSource for the decoded XT_INTERSTITIAL
     * position, or passes null when getAppLuckSource returns 7. The first uses the decoded
     * XT_REWARDVIDEO position with the reverse null rule.
     */
    private fun showInterstitial(type: Int) {
        val yIsShow = YSky.getYIsShow()
        // Needs isClose false and the stored isFirst flag true. It writes isFirst as false before
        // loading, so it runs at most once until that key is set true again. yIsShow is read once
        // here, while the second branch calls getYIsShow again.
        if (yIsShow && YSky.isYTagApp() && KeyValueStore.getBoolean("isFirst") && !isClose) {
            KeyValueStore.putBoolean("isFirst", false)
            LuckSource.Builder(
                this@MainActivity,
                if (YSky.getAppLuckSource() == 7) null else YSky.findXBeanByPositionId(
                    YSky.decode(
                        YSky.XT_REWARDVIDEO
                    )
                )
            ).setPreload(true)
                .setYResultCallBack(object : YResultCallBack {
                    override fun onSuccess() {
                    }

                    override fun onClose() {
                    }
                }).builder().load()
        }
        // Trace: on the first onResume isClose is true, so the first branch is skipped and this
        // one loads. Its close with type 0 opens the dialog. Dismissing the dialog sets isClose
        // true and calls again with type 1, so this branch loads once more, but its close opens no
        // dialog. Because isClose is then false, a later onResume can only reach the first branch.
        if (YSky.getYIsShow() && YSky.isYTagApp() && isClose) {
            Log.v("showInterstitial", "show")
            // Cleared before the load starts, so another onResume during the load does not start a
            // second one.
            isClose = false
            LuckSource.Builder(
                this@MainActivity,
                if (YSky.getAppLuckSource() != 7) YSky.findXBeanByPositionId(
                    YSky.decode(
                        YSky.XT_INTERSTITIAL
                    )
                ) else null
            ).setPreload(true)
                .setYResultCallBack(object : YResultCallBack {
                    override fun onSuccess() {
                        isClose = false
                    }

                    override fun onClose() {
                        // Only the type 0 call from onResume chains into the dialog. The type 1
                        // call made on dismissal does not, which stops the dialog and load from
                        // repeating.
                        if (type == 0) {
                           showFirstTipDialog()
                        }
                    }
                }).builder().load()
        }
    }

    /**
     * Dismissing the dialog reopens the gate by setting isClose true, then immediately runs
     * showInterstitial with type 1.
     */
    private fun showFirstTipDialog() {
        val dialog = FirstTipDialog(this@MainActivity)
        dialog.setDismissListener(object  : FirstTipDialog.OnDismissListener{
            override fun onDismiss() {
                isClose = true
                showInterstitial(1)
            }
        })
        dialog.show()
    }

    /**
     * Puts every tab back to unselected: selection flags cleared, bottom bar white, labels in
     * colorText, and each icon set to its unselected image. Callers then restyle only the chosen
     * tab.
     */
    private fun updateDefault() {
        findViewById<LinearLayout>(R.id.ll_one).setSelected(false)
        findViewById<LinearLayout>(R.id.ll_two).setSelected(false)
        findViewById<LinearLayout>(R.id.ll_three).setSelected(false)
        findViewById<LinearLayout>(R.id.ll_four).setSelected(false)
        findViewById<LinearLayout>(R.id.ll_five).setSelected(false)
        findViewById<LinearLayout>(R.id.ll_six).setSelected(false)
        findViewById<LinearLayout>(R.id.ll_seven).setSelected(false)
        findViewById<LinearLayout>(R.id.ll_bot).setBackgroundColor(resources.getColor(R.color.colorWhite))
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.colorText))
        findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(R.color.colorText))
        findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(R.color.colorText))
        findViewById<TextView>(R.id.tv_four).setTextColor(resources.getColor(R.color.colorText))
        findViewById<TextView>(R.id.tv_five).setTextColor(resources.getColor(R.color.colorText))
        findViewById<TextView>(R.id.tv_six).setTextColor(resources.getColor(R.color.colorText))
        findViewById<TextView>(R.id.tv_seven).setTextColor(resources.getColor(R.color.colorText))
        findViewById<ImageView>(R.id.iv_one).setImageResource((R.mipmap.icon_home2))
        findViewById<ImageView>(R.id.iv_three).setImageResource((R.mipmap.icon_snap2))
        findViewById<ImageView>(R.id.iv_two).setImageResource((R.mipmap.icon_person_black))
        findViewById<ImageView>(R.id.iv_four).setImageResource((R.mipmap.icon_setting))
        findViewById<ImageView>(R.id.iv_five).setImageResource((R.mipmap.icon_wea))
        findViewById<ImageView>(R.id.iv_six).setImageResource((R.mipmap.icon_wifi))
        findViewById<ImageView>(R.id.iv_seven).setImageResource((R.mipmap.icon_language))
    }
}
