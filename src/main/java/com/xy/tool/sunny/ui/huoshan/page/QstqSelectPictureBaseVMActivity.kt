/*
 * Shows the device's gallery images in a four-column grid, lets the user pick a single picture
 * when intentType is 1 (or take one with the camera), and passes its path on to the next screen.
 * initView sets up the adapter and asks for storage permissions at once; when they are granted,
 * getSystemPhotoList fills dataList from MediaStore and refreshes the adapter. Taps update
 * choosePicture, chooseOnePicUrlList and the adapter's own selection state, which are cleared and
 * set together. The camera result comes back through onActivityResult, which registers the file,
 * reloads the gallery after a delay and preselects position 1.
 */
package com.xy.tool.sunny.ui.huoshan.page

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talrevo.base.YSky
import com.talrevo.luck.na_and_vi.LuckSource
import com.xy.tool.sunny.R
import com.xy.tool.sunny.ui.base.BaseQstqActivity
import com.xy.tool.sunny.ui.translate.QstqPermissionsTipDialog
import com.xy.tool.sunny.ui.huoshan.QstqChoosePicAdapter
import com.xy.tool.sunny.ui.huoshan.QstqChoosePicBean
import com.xy.tool.sunny.ui.huoshan.QstqPermissionUtil

import java.io.File

import app.common.loadInterAd
import app.aqi.view.StatusBarHelper
import app.aqi.view.ClickBinder
import app.aqi.view.KeyValueStore
import com.talrevo.base.ybuts.ToastUtils
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions

class QstqSelectPictureBaseVMActivity : BaseQstqActivity() {
    var choosePicAdapter: QstqChoosePicAdapter? = null
    private var permissionsDialog: QstqPermissionsTipDialog? = null

    /**
     * Request code for the camera screen; onActivityResult only handles results that carry this
     * code.
     */
    val TAKEPICTURE = 0x01

    /**
     * Read from the "type" extra in initView, defaulting to 1. Single selection and the next step
     * only act when it is 1, and values below 10 add the camera entry to the grid.
     */
    var intentType = 1

    /**
     * The list handed to the adapter, so it is mutated in place rather than replaced. It is
     * rebuilt on each getSystemPhotoList call.
     */
    private val dataList: MutableList<QstqChoosePicBean> = ArrayList()

    //选择的图片<图片下标，是否选中>
    var choosePicture: MutableMap<Int, Boolean> = mutableMapOf()

    val chooseTwoPicUrlList: MutableList<String> = ArrayList()

    /**
     * Holds at most one path in the shown code, because every add is preceded by a clear.
     * toNextStep reads element 0.
     */
    val chooseOnePicUrlList: MutableList<String> = ArrayList()

    val storagePermissions = arrayOf(
        "android.permission.WRITE_EXTERNAL_STORAGE",
        "android.permission.READ_EXTERNAL_STORAGE"
    )


    private val cameraPermissions = arrayOf("android.permission.CAMERA")


    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        // Each emission is the combined result for both storage permissions. Only a full grant
        // loads photos; otherwise the dialog type decides whether the button asks again (1) or
        // opens settings (2).
        val requester = RxPermissions(this)
        requester.requestEachCombined(*storagePermissions)
            .subscribe({ permission: Permission ->
                if (permission.granted) {
                    getSystemPhotoList(this)
                    //同意
                } else if (permission.shouldShowRequestPermissionRationale) {
                    //拒绝

                    showPermissionDialog(1)

                } else {
                    //拒绝并勾选不在提醒
                    showPermissionDialog(2)

                }
            }
            )
    }

    @SuppressLint("CheckResult")
    private fun checkAndRequestCameraPermission() {

        // The system request is shown only the first time, because the flag is stored before
        // asking. Later taps just check the grant and open the camera or show the settings dialog.
        if (!KeyValueStore.getBoolean("isHomeFragmentReqPer2")) {

            KeyValueStore.putBoolean("isHomeFragmentReqPer2", true)

            val requester = RxPermissions(this)
            requester.requestEachCombined(*cameraPermissions)
                .subscribe({ permission: Permission ->
                    if (permission.granted) {
                        openCamera()
                        //同意
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        //拒绝

                        showCameraPermissionDialog()

                    } else {
                        //拒绝并勾选不在提醒

                        showCameraPermissionDialog()

                    }
                }
                )
        } else {
            if (QstqPermissionUtil.isGranted(cameraPermissions, this)) {
                //有所有权限
                openCamera()
            } else {
                showCameraPermissionDialog()
            }
        }

    }

    private fun showPermissionDialog(type: Int) {
        // One dialog instance is reused across calls. Its listener is replaced each time, so
        // sure() follows the type of the latest call.
        if (permissionsDialog == null) {
            permissionsDialog = QstqPermissionsTipDialog(this, 2)
        }
        permissionsDialog?.apply {
            setOnSelectButtonListener(object : QstqPermissionsTipDialog.OnSelectQuitListener {
                override fun sure() {
                    if(type==1){
                        //重新申请权限
                        checkAndRequestPermission()
                    }else{
                        //跳转到设置页面
                        QstqPermissionUtil.goToSetting(this@QstqSelectPictureBaseVMActivity)
                    }
                }
            })
            show()
        }
    }

    private fun showCameraPermissionDialog() {
        // A fresh dialog is built on every call, replacing any previous instance held in
        // permissionsDialog.
        permissionsDialog = QstqPermissionsTipDialog(this, 1)
        permissionsDialog?.apply {
            setOnSelectButtonListener(object : QstqPermissionsTipDialog.OnSelectQuitListener {
                override fun sure() {
                    //跳转到设置页面
                    QstqPermissionUtil.goToSetting(this@QstqSelectPictureBaseVMActivity)
                }
            })
            show()
        }
    }


    private fun openCamera(){
        // The "isTake" extra goes to the camera screen. The photo path comes back as "imageUri" in
        // onActivityResult.
        val intent = Intent(this@QstqSelectPictureBaseVMActivity, QstqTakeCamBaseActivity::class.java)
        intent.putExtra("isTake", true)
        startActivityForResult(intent, TAKEPICTURE)
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_select_picture
    }

    override fun initView(savedInstanceState: Bundle?) {
        KeyValueStore.putBoolean("isFirst", true)
        StatusBarHelper.attach(this,findViewById<RelativeLayout>(R.id.rl))
       StatusBarHelper.setStatusBarDarkMode(this)
        intentType = intent.getIntExtra("type", 1)
        //相册list
        val mLayoutM: LinearLayoutManager = GridLayoutManager(this, 4)
        mLayoutM.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.rv).layoutManager = mLayoutM
        findViewById<RecyclerView>(R.id.rv).itemAnimator = null
        choosePicAdapter =
            QstqChoosePicAdapter(this, dataList, intentType)
        findViewById<RecyclerView>(R.id.rv).adapter = choosePicAdapter
        //一开始就检查是否有权限
        checkAndRequestPermission()
        //确定按钮
        findViewById<TextView>(R.id.tv_sure).text = "下一步"

        // With 4 spans per row, view type 2 spans 3 columns and other types span 1. So a row holds
        // four single-cell items, or one type-2 item plus one single cell.
        choosePicAdapter?.setGridSpanSizeLookup { gridLayoutManager, viewType, position ->
            when (viewType) {
                1 -> {
                    1
                }
                2 -> {
                    3
                }
                else -> {
                    1
                }

            }
        }

        choosePicAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val value = adapter.data[position]
            value as QstqChoosePicBean
            when (view.id) {
                R.id.rl_cam -> {
                    checkAndRequestCameraPermission()
                }
                // Only intentType 1 reacts to picture taps, and it behaves as single select.
                // Tapping the selected cell clears every selection. Tapping another cell clears
                // everything and then selects that one, so with cell 3 selected, tapping cell 5
                // leaves only 5 and its url.
                R.id.iv_pic -> {
                    //选择照片
                    if (intentType == 1) {
                        // Positions are adapter positions, so they include the camera entry at
                        // position 0 when it is present.
                        if (choosePicture.containsKey(position)) {
                            choosePicture.clear()
                            choosePicAdapter?.deleteAllChoosePicture()
                            chooseOnePicUrlList.clear()
                       adapter.notifyItemChanged(position)
                        } else {
                            choosePicture.clear()
                            choosePicAdapter?.deleteAllChoosePicture()
                            chooseOnePicUrlList.clear()
                            choosePicture[position] = true
                            chooseOnePicUrlList.add(value.url)
                            choosePicAdapter?.setChooseOnePicture(position, true)
                            // A full refresh is used here so that the previously selected cell
                            // also redraws as unselected.
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        }

        // The native ad view is loaded into fl_container only when both YSky checks pass.
        if (YSky.getYIsShow() && YSky.isYTagApp()) {
            LuckSource.Builder(this, YSky.findXBeanByPositionId(YSky.decode(YSky.XT_NATIVE)))
                .setViewGroup(findViewById<FrameLayout>(R.id.fl_container)).setPreload(true).builder().load()
        }
    }

    override fun initData() {

        findViewById<ImageView>(R.id.iv_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        //下一步
        ClickBinder.bindClick(findViewById<TextView>(R.id.tv_sure), object :
            ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                // The next step runs once the interstitial ad (if any) closes, through
                // loadInterAd.
                this@QstqSelectPictureBaseVMActivity.loadInterAd {
                    toNextStep()
                }
            }
        })

    }


    /**
     * 获取所有的照片
     */
    fun getSystemPhotoList(context: Context): List<String>? {
        // Clearing first means repeated calls, such as the delayed reload after a photo is taken,
        // do not duplicate entries.
        dataList?.clear()
        //添加一个相机
        if (intentType < 10) {
            dataList?.add(QstqChoosePicBean(4))
        }
        //创建一个原始的图片list
        val list = java.util.ArrayList<String>()
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

        //查询所有图片
        val cr = context.contentResolver
        // The query uses no projection, filter or sort order, so rows come back in the provider's
        // default order.
        val cursor = cr.query(uri, null, null, null, null)
        //过滤图片，并添加到原始的图片list中去
        if (cursor != null && cursor.count > 0) {
            while (cursor.moveToNext()) {
                val picPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                // When a path has no dot, lastIndexOf gives -1, so index is 0 and the whole path
                // is compared. For example, "/x/IMG_1.JPG" yields "jpg" and is kept, while a "gif"
                // suffix fails every check.
                val index = picPath.lastIndexOf(".") + 1
                var str = picPath.substring(index, picPath.length)
                str = str.lowercase()
               // 过滤gif后缀的文件
                if ("jpg" == str || "png" == str || "jpeg" == str || "bmp" == str) {
                    //过滤掉文件不存在的
                    if (!File(picPath).exists()) {
                        // Rows whose file no longer exists on disk are skipped, so stale
                        // MediaStore entries never reach the grid.
                        continue
                    }
                    list.add(picPath)

                }


            }
            cursor.close()

            // The grid shows the query order reversed, placed after the camera entry. The returned
            // list keeps the original order.
            val listResult = list.reversed()
           // 循环输出ArrayList集合
            for (strResult in listResult) {
                val item = QstqChoosePicBean(strResult, 1)
                dataList?.add(item)
            }

            choosePicAdapter?.notifyDataSetChanged()
            return list
        }
        // When the cursor is null or empty, null is returned and the adapter is not notified.
        // dataList then holds at most the camera entry.
        cursor?.close()
        return null
    }

    /**
     * 下一步
     */
    private fun toNextStep(){
        if (chooseOnePicUrlList.size > 0) {
            if (intentType == 1) {

                val intent = Intent(this@QstqSelectPictureBaseVMActivity, QstqRxmhPictureHcActivity::class.java)
                intent.putExtra("type", intentType)
                intent.putExtra("imageUri", chooseOnePicUrlList[0])
                startActivity(intent)
                finish()
            }
        } else {
            ToastUtils.showShort("未选择照片")
        }
    }

    @SuppressLint("SuspiciousIndentation")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled captures and other request codes are ignored. The selection changes only when
        // "imageUri" is present.
        if (requestCode == TAKEPICTURE && resultCode == RESULT_OK) {
            val value = data?.getStringExtra("imageUri")
            value?.let {

                // The MediaStore insert is skipped only when the manufacturer string matches one
                // of the two names and the SDK is Q or newer. Any exception from the insert is
                // swallowed. The scan broadcast that follows is always sent.
                if (Build.MANUFACTURER.uppercase() != "OPPO" || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    if (Build.MANUFACTURER.uppercase() != "XIAOMI" || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        try {
                            val values = ContentValues()
                            values.put(MediaStore.Images.Media.DATA, it)
                            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                            contentResolver.insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                values
                            )
                        } catch (e: Exception) {

                        }
                    }
                }

                //及时更新图片库
                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://$it")
                    )
                )
                //延时获取图库的所有图片
                Handler().postDelayed(({ checkAndRequestPermission() }), 1000)
                // These steps run immediately, while the gallery reload runs one second later.
                // Because of that, position 1 is marked before dataList is rebuilt.
                choosePicAdapter?.deleteAllChoosePicture()
                choosePicture.clear()
                chooseTwoPicUrlList.clear()
                chooseOnePicUrlList.clear()
                // Position 1 is the first photo cell after the camera entry at position 0. The
                // captured path is stored directly, so toNextStep uses it whatever cell ends up at
                // that position.
                choosePicture[1] = true
                chooseOnePicUrlList.add(it)
                choosePicAdapter?.setChooseOnePicture(1, true)
                findViewById<TextView>(R.id.tv_sure).text = "下一步"

                //通知
                choosePicAdapter?.notifyItemChanged(1)

            }

        }
    }
}
