/*
 * Drives a cleaning home screen. initView seeds a random junk size and usage percent in AppState,
 * binds each tile to open a cleaning activity through loadInterAd (some after a storage permission
 * check), then fills the labels through updateUI. Results with request code 999 refresh those
 * labels, and both 888 and 999 call loadGGN. A Lottie hand hint appears until the junk tile is
 * tapped on a given day, and onResume shows a native ad once per "isFirst3" flag that initView
 * sets.
 */
package com.xy.tool.sunny.ui.clean

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.aqi.view.AppState
import app.common.storagePermissions
import app.common.checkPermission
import app.common.loadInterAd
import app.common.loadGGNativeAd
import app.aqi.view.StatusBarHelper
import app.aqi.view.ClickBinder
import app.aqi.view.DateFormatUtils
import app.aqi.view.KeyValueStore
import com.airbnb.lottie.LottieAnimationView
import com.talrevo.base.YSky
import com.talrevo.base.ybuts.ToastUtils
import com.talrevo.base.yuts.YMmkvUtils
import com.xy.tool.sunny.R
import com.xy.tool.sunny.ui.base.BaseQstqFragment
import com.xy.tool.sunny.ui.clean.battery.BatteryViewModel
import com.xy.tool.sunny.ui.clean.battery.FFBatteryChangeEvent
import kotlin.random.Random
import kotlinx.coroutines.Job
import org.jetbrains.anko.internals.AnkoInternals

public class CleanFragmentFF : BaseQstqFragment() {

  public var launch1: Job? = null

  /**
   * Stays -1 until the BatteryViewModel observer in initView delivers its first event.
   */
  public var percent: Int = -1

  public var from: Int = 1

  /**
   * Passing true shows and plays the hint only when the stored "cleanHand" date differs from
   * today. Passing false always hides and pauses it.
   */
  public fun showHand(isShow: Boolean) {
    if (isShow) {
      val cache = KeyValueStore.getString("cleanHand", "")
      // The "" default never equals a date string, so the hint shows until the junk tile stores
      // today's date.
      if (!cache.equals(DateFormatUtils.today())) {
        requireView().findViewById<LottieAnimationView>(R.id.lottie_hand)
            .setVisibility(View.VISIBLE)
        requireView().findViewById<LottieAnimationView>(R.id.lottie_hand)
            .setImageAssetsFolder("hand/images")
        requireView().findViewById<LottieAnimationView>(R.id.lottie_hand)
            .setAnimation("hand/data.json")
        requireView().findViewById<LottieAnimationView>(R.id.lottie_hand).playAnimation()
      }
    } else {
      requireView().findViewById<LottieAnimationView>(R.id.lottie_hand)
          .setVisibility(View.GONE)
      requireView().findViewById<LottieAnimationView>(R.id.lottie_hand).pauseAnimation()
    }
  }

  public override fun setLayoutResId(): Int = R.layout.fragment_clean_ff

  private fun loadGGN() {
  }

  public override fun initData() {
  }

  private fun updateUI() {
    // A score is reused for 10 minutes (600000 ms) after "clear_opt_time". Otherwise nextInt(15)
    // gives 0..14, so the new score is 65..79 and is stored for reuse. This branch writes no new
    // time.
    if (System.currentTimeMillis() - KeyValueStore.getLong("clear_opt_time") <= 10 * 60 * 1000) {
      requireView().findViewById<TextView>(R.id.tv_safe_score)
          .setText(KeyValueStore.getInt("clear_opt_score").toString())
    } else {
      val score = Random.nextInt(15) + 65
      KeyValueStore.putInt("clear_opt_score", score)
      requireView().findViewById<TextView>(R.id.tv_safe_score)
          .setText(score.toString())
    }

    // The size comes from the random value seeded in initView, for example "393.46MB".
    requireView().findViewById<TextView>(R.id.tv_rubbish_size)
        .setText("${AppState.getInstance().size}MB")


    requireView().findViewById<TextView>(R.id.tv_speedup)
        .setText("${AppState.getInstance().getPercent()}%已占用")
  }

  /**
   * Setting "isFirst3" to true re-arms the single native ad shown in onResume.
   */
  public override fun initView() {
    YMmkvUtils.set("isFirst3", true)

    StatusBarHelper.attach(requireActivity(),
        requireView().findViewById<RelativeLayout>(R.id.rl_home_all))

    showHand(true)

    // nextDouble(160.0) is in [0, 160), so the size is 270 up to 430, rounded to two decimals. For
    // example 123.456 gives 393.456, which formats to "393.46" and parses back to 393.46.
    AppState.getInstance().setSize(
        String.format("%.2f", 270 + Random.nextDouble(160.0))
            .toDouble())

    // The usage percent is 35..59, because nextInt(25) yields 0..24.
    AppState.getInstance().setPercent(
        35 + Random.nextInt(25))

    // Resetting "speed_time" to 0 makes the first speed-up tap pass the 10-minute check and skip
    // the percent reroll.
    KeyValueStore.putLong("speed_time", 0L)

    var viewModel = ViewModelProviders.of(this).get(BatteryViewModel::class.java)
    // Only the percent is stored, and the observer follows this fragment's lifecycle.
    viewModel.batteryChangeEventMutableLiveData
        .observe(this, Observer<FFBatteryChangeEvent> {
          percent = it.percent

        })

    ClickBinder.bindClick(requireView().findViewById<ImageView>(R.id.iv_lijql),
        object : ClickBinder.OnEventClickListener {
          public override fun onEventClick() {
            requireActivity().loadInterAd {
              // Request code 999 makes onActivityResult call updateUI, so the score and labels are
              // refreshed.
              startActivityForResult(AnkoInternals.createIntent(requireActivity(),
                  ClearOptActivityFF::class.java, arrayOf()), 999)
            }
          }
        })

    ClickBinder.bindClick(requireView().findViewById<LinearLayout>(R.id.rl_rubbish),
        object : ClickBinder.OnEventClickListener {
          public override fun onEventClick() {
            requireActivity().loadInterAd {
              showHand(false)

              // Storing today's date keeps showHand(true) from showing the hint again today.
              KeyValueStore.put("cleanHand", DateFormatUtils.today())

              if (AppState.getInstance().getSize() <= 0) {
                ToastUtils.showLong("暂无垃圾可清理")
                // Leaves only the loadInterAd lambda, so no activity is started when the size is
                // 0 or less.
                return@loadInterAd
              }
              this@CleanFragmentFF.startActivityForResult(AnkoInternals.createIntent(
                  requireActivity(), ClearRubbishActivityFF::class.java, arrayOf()), 999)
            }
          }
        })

    ClickBinder.bindClick(requireView().findViewById<LinearLayout>(R.id.rl_speedup),
        object : ClickBinder.OnEventClickListener {
          public override fun onEventClick() {
            requireActivity().loadInterAd {
              // A stored time within 10 minutes shows a toast and starts nothing. With the value 0
              // set in initView, the difference is the full current epoch time, so the check
              // passes.
              if (System.currentTimeMillis() - KeyValueStore.getLong("speed_time") <= 10 * 60 * 1000) {
                ToastUtils.showLong("您的手机状态已经很好了待会再来加速吧")
                return@loadInterAd
              }
              // The percent is rerolled only when a nonzero "speed_time" is stored, so the first
              // run uses the value seeded in initView.
              if (KeyValueStore.getLong("speed_time") > 0) {

                AppState.getInstance().setPercent(
                    35 + Random.nextInt(25))
              }
              startActivityForResult(AnkoInternals.createIntent(requireActivity(),
                  PhoneSpeedActivityFF::class.java, arrayOf()), 999)
            }
          }
        })

    // The deep clean tile runs loadInterAd only inside the permission callback, and uses code 999.
    ClickBinder.bindClick(requireView().findViewById<LinearLayout>(R.id.rl_sdql),
        object : ClickBinder.OnEventClickListener {
          public override fun onEventClick() {

            // Permissions are requested first. The ad runs only inside their callback.
            requireActivity().checkPermission(storagePermissions) {
              requireActivity().loadInterAd {
                startActivityForResult(AnkoInternals.createIntent(requireActivity(),
                    DeepClearActivityFF::class.java, arrayOf()), 999)
              }

            }

          }
        })

    // Code 888 only triggers loadGGN on return, with no updateUI. "file_type" 2 and 3 choose what
    // VideoPhotoActivityFF shows from the two tiles.
    ClickBinder.bindClick(requireView().findViewById<RelativeLayout>(R.id.ll_tpzq),
        object : ClickBinder.OnEventClickListener {
          public override fun onEventClick() {

            requireActivity().checkPermission(storagePermissions) {
              requireActivity().loadInterAd {
                startActivityForResult(AnkoInternals.createIntent(requireActivity(),
                    VideoPhotoActivityFF::class.java, arrayOf("file_type" to 2)), 888)
              }

            }

          }
        })

    ClickBinder.bindClick(requireView().findViewById<RelativeLayout>(R.id.ll_dspzq),
        object : ClickBinder.OnEventClickListener {
          public override fun onEventClick() {
            requireActivity().checkPermission(storagePermissions) {
              requireActivity().loadInterAd {
                startActivityForResult(AnkoInternals.createIntent(requireActivity(),
                    VideoPhotoActivityFF::class.java, arrayOf("file_type" to 3)), 888)
              }

            }


          }
        })
    // Unlike the photo and video tiles, this one opens its activity without a storage permission
    // check.
    ClickBinder.bindClick(requireView().findViewById<RelativeLayout>(R.id.ll_wxzq),
        object : ClickBinder.OnEventClickListener {
          public override fun onEventClick() {
            requireActivity().loadInterAd {
              startActivityForResult(AnkoInternals.createIntent(requireActivity(),
                  WeChatClearActivityFF::class.java, arrayOf()), 888)

            }


          }
        })

    loadGGN()
    // Runs last, after AppState is seeded above, so the labels show this session's size and
    // percent.
    updateUI()
  }

  public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Code 888 comes from the photo, video and chat tiles, and code 999 comes from the other
    // cleaners.
    if (requestCode == 888 || requestCode == 999) {
      loadGGN()
    }
    if (requestCode == 999) {
      updateUI()
    }
  }

  public override fun onPause() {
    super.onPause()
    // Pauses whether or not the hint is visible. onResume restarts playback only when the hint is
    // visible.
    requireView().findViewById<LottieAnimationView>(R.id.lottie_hand).pauseAnimation()

  }

  public override fun onResume() {
    super.onResume()
    // A hidden hint stays paused, because showHand(false) set it to GONE.
    if (requireView().findViewById<LottieAnimationView>(R.id.lottie_hand).getVisibility()
        == View.VISIBLE) {
      requireView().findViewById<LottieAnimationView>(R.id.lottie_hand).playAnimation()
    }

    // The ad needs both YSky checks and the "isFirst3" flag. The flag is cleared before the ad so
    // later resumes skip it.
    if (YSky.getYIsShow() && YSky.isYTagApp() && YMmkvUtils.getBoolean("isFirst3")) {
      YMmkvUtils.set("isFirst3", false)
      requireActivity().loadGGNativeAd(requireView().findViewById<FrameLayout>(R.id.fl_g_a)) {
      }
    }
  }
}
