/*
 * Shows a feature page with a title, tagline and looping Lottie animation. A tap on its use button
 * opens the picture-selection screen once storage access is held. The tap runs the permission
 * check, which either starts the picker through loadInterAd or opens a tip dialog whose confirm
 * button sends the user to settings. The animation plays on start, pauses on pause and is
 * cancelled on destroy.
 */
package com.xy.tool.sunny.ui.huoshan.page

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.widget.TextView
import app.common.loadInterAd
import app.aqi.view.StatusBarHelper
import app.aqi.view.ClickBinder
import app.aqi.view.KeyValueStore
import com.tbruyelle.rxpermissions2.RxPermissions
import com.airbnb.lottie.LottieAnimationView
import com.xy.tool.sunny.R
import com.xy.tool.sunny.ui.base.BaseQstqFragment
import com.xy.tool.sunny.ui.translate.QstqPermissionsTipDialog
import com.xy.tool.sunny.ui.huoshan.QstqPermissionUtil

/**
 * 功能展示界面
 */
class QstqFunctionalDisplayFragment : BaseQstqFragment() {
    /**
     * Replaced on each showPermissionDialog call, so it holds only the most recent dialog
     * instance.
     */
    private var permissionsDialog: QstqPermissionsTipDialog? = null
    /**
     * Sent to the picker as the "type" extra. It is private and not reassigned in this class, so
     * the picker always receives 1.
     */
    private var intentType = 1

    /**
     * Both are requested together, so the combined result counts as granted only when read and
     * write access are both held.
     */
    val storagePermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,)

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        // The flag is stored before the request result arrives, so only the first tap ever shows
        // the system request. Every later tap checks the current grant state and falls back to the
        // tip dialog.
        if (!KeyValueStore.getBoolean("isHomeFragmentReqPer")) {
            KeyValueStore.putBoolean("isHomeFragmentReqPer", true)
            // requestEachCombined emits one combined result, which is granted only if every
            // permission in the array is granted. A plain denial and a permanent denial both end
            // in the same dialog.
            RxPermissions(this)
                .requestEachCombined(*storagePermissions)
                .subscribe { permission ->
                    if (permission.granted) {
                        openPicturePicker()
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        //点击了拒绝
                        showPermissionDialog() // 显示弹框
                    } else {
                        //点击了不在提示
                        showPermissionDialog() // 显示弹框
                    }
                }
        } else {
            //已经申请过了
            if (QstqPermissionUtil.isGranted(storagePermissions, requireActivity())){
                //已经同意了
                openPicturePicker()
            }else{
                //被拒绝显示弹框
                showPermissionDialog() // 显示弹框
            }
        }
    }

    private fun showPermissionDialog(){
        // Confirming only opens the settings page via goToSetting. The picker is not launched
        // afterwards, so the user has to tap the use button again after granting access.
        permissionsDialog = QstqPermissionsTipDialog(requireActivity(), 2)
        permissionsDialog!!.setOnSelectButtonListener(object : QstqPermissionsTipDialog.OnSelectQuitListener {
            override fun sure() {
                QstqPermissionUtil.goToSetting(requireActivity())
            }
        })
        permissionsDialog!!.show()
    }

    private fun openPicturePicker() {
            // Starting the picker is delegated to loadInterAd with the launch wrapped in its
            // block.
            requireActivity().loadInterAd {
                val intent = Intent(requireActivity(), QstqSelectPictureBaseVMActivity::class.java)
                intent.putExtra("type", intentType)
                intent.putExtra("isCameraToGallery",false)
                startActivity(intent)
            }
    }


    override fun initView() {
        StatusBarHelper.attach(requireActivity(),requireView().findViewById(R.id.ll_functional_display_all))
        requireView().findViewById<TextView>(R.id.functional_display_title).text = "漫画脸"
        requireView().findViewById<TextView>(R.id.functional_display_message).text = "一键生成专属你的漫画神颜"
        // The images folder is set before the JSON is loaded, so the animation's bitmaps resolve
        // from display_mhl/images.
        requireView().findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder =
            "display_mhl/images"
        requireView().findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_mhl/data.json")
        requireView().findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()


        // Every tap goes through the permission check, never straight to the picker.
        ClickBinder.bindClick(requireView().findViewById(R.id.tv_functional_display_immediate_use), object : ClickBinder.OnEventClickListener{
            override fun onEventClick() {
                checkAndRequestPermission()
            }
        })

    }

    override fun initData() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // The fragment's view is already gone by the time onDestroy runs
        view?.findViewById<LottieAnimationView>(R.id.lottie_functional_display)?.cancelAnimation()
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<LottieAnimationView>(R.id.lottie_functional_display)?.pauseAnimation()
    }

    /**
     * Restarts playback each time the fragment becomes visible again, pairing with the pause in
     * onPause.
     */
    override fun onStart() {
        super.onStart()
        requireView().findViewById<LottieAnimationView>(R.id.lottie_functional_display)?.playAnimation()
    }


    override fun setLayoutResId(): Int {
        return R.layout.fragment_functional_display
    }

}
