/*
 * Shows a photo whose path arrives in the "imageUri" extra and lets the user switch between the
 * original (imageType 0) and five cartoon styles (1–5), then save the one currently chosen.
 * Picking a style either applies it at once or, when YSky.getYIsShow() and YSky.isYTagApp() are
 * both true, only from the onClose callback of a loaded LuckSource. toCreateComicImage shows a
 * cached bitmap or calls loadRxml. loadRxml compresses the file with Luban, Base64-encodes it and
 * sends it through QstqHSUtils.loadHS. The reply goes through loadFinish, which decodes it into
 * bitmap1..bitmap5. The shared imageType field decides which style, cache slot, selection marker
 * and save branch every method uses.
 */
package com.xy.tool.sunny.ui.huoshan.page

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.xy.tool.sunny.R
import com.xy.tool.sunny.ui.base.BaseQstqActivity
import com.xy.tool.sunny.ui.huoshan.QstqBase64Util
import com.xy.tool.sunny.ui.huoshan.QstqFileUtils
import com.xy.tool.sunny.ui.huoshan.QstqHSCallBack
import com.xy.tool.sunny.ui.huoshan.QstqHSUtils
import app.ui.dialog.LoadingDialog
import com.xy.tool.sunny.ui.huoshan.RXMHFailDialogQstq

import app.aqi.view.ClickBinder
import app.aqi.view.StatusBarHelper
import app.common.checkPermission
import app.common.storagePermissions
import com.talrevo.base.ybuts.ToastUtils
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

import com.talrevo.base.YSky
import com.talrevo.luck.na_and_vi.LuckSource
import com.talrevo.luck.listener.YResultCallBack

import java.io.File

class QstqRxmhPictureHcActivity : BaseQstqActivity() {
    var type = 1
    /**
     * Path string of the source photo; Glide displays it, the save branch for style 0 reads its
     * bytes, and loadRxml turns it into the File that Luban compresses.
     */
    var imagePath: String? = null //原始图
    /**
     * Current style index, 0 to 5; 0 is the untouched original and 1–5 each pair with one bitmapN
     * slot and one cartoon_type in loadRxml.
     */
    var imageType = 0

    /**
     * Created on the first loading() call and reused for every later request.
     */
    var yjLoadingDialog: LoadingDialog? = null
    /**
     * bitmap1..bitmap5 cache the styled results per style; null means that style has not been
     * generated yet, they are only set in loadFinish and never cleared, so reselecting a style
     * shows the cached image without a new request.
     */
    var bitmap1: Bitmap? = null
    var bitmap2: Bitmap? = null
    var bitmap3: Bitmap? = null
    var bitmap4: Bitmap? = null
    var bitmap5: Bitmap? = null


    override fun setLayoutId(): Int {
        return R.layout.activity_rxmh_picture
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.attach(this, findViewById<RelativeLayout>(R.id.rl))
        type = intent.getIntExtra("type", 1)
        imagePath = intent?.getStringExtra("imageUri")

        //原图
        Glide.with(this).load(imagePath).into(findViewById<ImageView>(R.id.iv_picture))
        // iv_yuantu is the thumbnail of the original, with a placeholder until Glide has loaded
        // the file.
        Glide.with(this).load(imagePath).placeholder(R.mipmap.huoshan_picture_placeholder).into(findViewById<ImageView>(R.id.iv_yuantu))

        findViewById<TextView>(R.id.tv_save).also {
            ClickBinder.bindClick(it, object : ClickBinder.OnEventClickListener {
                override fun onEventClick() {
                    // Saving starts only inside the checkPermission callback, so
                    // toPictureComposition runs after the storage permissions are granted.
                    this@QstqRxmhPictureHcActivity.checkPermission(storagePermissions) {
                        toPictureComposition()
                    }
                }
            })
        }

        findViewById<ImageView>(R.id.iv_close).also {
            it.setOnClickListener {
                finish()
            }
        }

        // Marks the original as selected before any style is picked, so exactly one selection
        // marker is visible when the screen opens.
        imageType = 0
        initSelect()

        //原图
        findViewById<RelativeLayout>(R.id.rl_yutu).also {
            ClickBinder.bindClick(it, object : ClickBinder.OnEventClickListener {
                override fun onEventClick() {
                    // When both YSky checks pass, the style change is deferred: onSuccess does
                    // nothing and imageType is set only in onClose, so the selection stays
                    // unchanged until that callback fires.
                    if (YSky.getYIsShow() && YSky.isYTagApp()) {
                        LuckSource.Builder(this@QstqRxmhPictureHcActivity, YSky.findXBeanByPositionId(YSky.decode(YSky.XT_REWARDVIDEO)))
                            .setPreload(true)
                            .setYResultCallBack(object : YResultCallBack {
                                override fun onSuccess() {
                                }

                                override fun onClose() {
                                    //切换为原图
                                    imageType = 0
                                    toCreateComicImage()
                                }
                            }).builder().load()
                    } else {
                        // Without the gate the style is applied immediately; the same pattern
                        // repeats for the five style rows below, differing only in the index.
                        imageType = 0
                        toCreateComicImage()
                    }
                }
            })
        }

        //日系漫画风格
        findViewById<RelativeLayout>(R.id.rl_rmf).also {
            ClickBinder.bindClick(it, object : ClickBinder.OnEventClickListener {
                override fun onEventClick() {
                    if (YSky.getYIsShow() && YSky.isYTagApp()) {
                        LuckSource.Builder(this@QstqRxmhPictureHcActivity, YSky.findXBeanByPositionId(YSky.decode(YSky.XT_REWARDVIDEO)))
                            .setPreload(true)
                            .setYResultCallBack(object : YResultCallBack {
                                override fun onSuccess() {
                                }

                                override fun onClose() {
                                    imageType = 1
                                    toCreateComicImage()
                                }
                            }).builder().load()
                    } else {
                        imageType = 1
                        toCreateComicImage()
                    }
                }
            })
        }

        //清透日漫风格
        findViewById<RelativeLayout>(R.id.rl_qtrmf).also {
            ClickBinder.bindClick(it, object : ClickBinder.OnEventClickListener {
                override fun onEventClick() {
                    if (YSky.getYIsShow() && YSky.isYTagApp()) {
                        LuckSource.Builder(this@QstqRxmhPictureHcActivity, YSky.findXBeanByPositionId(YSky.decode(YSky.XT_REWARDVIDEO)))
                            .setPreload(true)
                            .setYResultCallBack(object : YResultCallBack {
                                override fun onSuccess() {
                                }

                                override fun onClose() {
                                    imageType = 2
                                    toCreateComicImage()
                                }
                            }).builder().load()
                    } else {
                        imageType = 2
                        toCreateComicImage()
                    }
                }
            })
        }

        //清透古墨风格
        findViewById<RelativeLayout>(R.id.rl_qtgmf).also {
            ClickBinder.bindClick(it, object : ClickBinder.OnEventClickListener {
                override fun onEventClick() {
                    if (YSky.getYIsShow() && YSky.isYTagApp()) {
                        LuckSource.Builder(this@QstqRxmhPictureHcActivity, YSky.findXBeanByPositionId(YSky.decode(YSky.XT_REWARDVIDEO)))
                            .setPreload(true)
                            .setYResultCallBack(object : YResultCallBack {
                                override fun onSuccess() {
                                }

                                override fun onClose() {
                                    imageType = 3
                                    toCreateComicImage()
                                }
                            }).builder().load()
                    } else {
                        imageType = 3
                        toCreateComicImage()
                    }
                }
            })
        }

        //复古漫画风格
        findViewById<RelativeLayout>(R.id.rl_fgmh).also {
            ClickBinder.bindClick(it, object : ClickBinder.OnEventClickListener {
                override fun onEventClick() {
                    if (YSky.getYIsShow() && YSky.isYTagApp()) {
                        LuckSource.Builder(this@QstqRxmhPictureHcActivity, YSky.findXBeanByPositionId(YSky.decode(YSky.XT_REWARDVIDEO)))
                            .setPreload(true)
                            .setYResultCallBack(object : YResultCallBack {
                                override fun onSuccess() {
                                }

                                override fun onClose() {
                                    imageType = 4
                                    toCreateComicImage()
                                }
                            }).builder().load()
                    } else {
                        imageType = 4
                        toCreateComicImage()
                    }
                }
            })
        }

        //梦幻漫画风格
        findViewById<RelativeLayout>(R.id.rl_mengm).also {
            ClickBinder.bindClick(it, object : ClickBinder.OnEventClickListener {
                override fun onEventClick() {
                    if (YSky.getYIsShow() && YSky.isYTagApp()) {
                        LuckSource.Builder(this@QstqRxmhPictureHcActivity, YSky.findXBeanByPositionId(YSky.decode(YSky.XT_REWARDVIDEO)))
                            .setPreload(true)
                            .setYResultCallBack(object : YResultCallBack {
                                override fun onSuccess() {
                                }

                                override fun onClose() {
                                    imageType = 5
                                    toCreateComicImage()
                                }
                            }).builder().load()
                    } else {
                        imageType = 5
                        toCreateComicImage()
                    }
                }
            })
        }
    }


    /**
     * 漫画合成
     */
    fun toCreateComicImage() {
        // resetui moves the selection marker and replaces the main image request first, so the
        // previous style is not left on screen while a new one is generated.
        resetui()
        // Example: choosing style 3 with bitmap3 still null calls loadRxml, which sends
        // "hkcartoon"; choosing style 3 again after loadFinish filled bitmap3 just displays the
        // cached bitmap.
        when (imageType) {
            0 -> {
                Glide.with(this).load(imagePath).into(findViewById<ImageView>(R.id.iv_picture))
            }

            1 -> {
                if (bitmap1 == null) {
                    loadRxml();
                } else {
                    Glide.with(this).load(bitmap1).into(findViewById<ImageView>(R.id.iv_picture))
                }
            }

            2 -> {
                if (bitmap2 == null) {
                    loadRxml();
                } else {
                    Glide.with(this).load(bitmap2).into(findViewById<ImageView>(R.id.iv_picture))
                }
            }

            3 -> {
                if (bitmap3 == null) {
                    loadRxml();
                } else {
                    Glide.with(this).load(bitmap3).into(findViewById<ImageView>(R.id.iv_picture))
                }
            }

            4 -> {
                if (bitmap4 == null) {
                    loadRxml();
                } else {
                    Glide.with(this).load(bitmap4).into(findViewById<ImageView>(R.id.iv_picture))
                }
            }

            5 -> {
                if (bitmap5 == null) {
                    loadRxml();
                } else {
                    Glide.with(this).load(bitmap5).into(findViewById<ImageView>(R.id.iv_picture))
                }
            }
        }
    }

    /**
     * 保存图片
     */
    fun toPictureComposition() {
        when (imageType) {
            0 -> {
                // The original is not cached as a Bitmap, so it is rebuilt from the file bytes at
                // imagePath before QstqFileUtils.saveBitmap writes a copy.
                var bitmap = QstqFileUtils.bytes2Bitmap(QstqFileUtils.readFileByBytes(imagePath))
                var savePath = QstqFileUtils.saveBitmap(bitmap, this)
                this.sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + savePath)
                    )
                )
                ToastUtils.showShort("保存完成")
                // A successful save closes the screen.
                finish()
            }

            1 -> {
                // Styles 1–5 save their cached bitmap; if that style was never generated the slot
                // is null and savePicture shows the retry message instead.
                savePicture(bitmap1)
            }

            2 -> {
                savePicture(bitmap2)
            }

            3 -> {
                savePicture(bitmap3)
            }

            4 -> {
                savePicture(bitmap4)
            }

            5 -> {
                savePicture(bitmap5)
            }
        }
    }

    /**
     * 重置UI
     */
    private fun resetui() {
        initSelect()

        // A new Glide request on iv_picture replaces whatever request the view held before.
        Glide.with(this).load("").into(findViewById<ImageView>(R.id.iv_picture))
    }


    /**
     * 初始化
     */
    private fun initSelect() {
        // Each marker is visible only when its index equals imageType, so for values 0–5 exactly
        // one shows and for any other value none does.
        findViewById<View>(R.id.view_select_0).also {
            it.visibility = if (imageType == 0) View.VISIBLE else View.GONE
        }
        findViewById<View>(R.id.view_select_1).also {
            it.visibility = if (imageType == 1) View.VISIBLE else View.GONE
        }
        findViewById<View>(R.id.view_select_2).also {
            it.visibility = if (imageType == 2) View.VISIBLE else View.GONE
        }
        findViewById<View>(R.id.view_select_3).also {
            it.visibility = if (imageType == 3) View.VISIBLE else View.GONE
        }
        findViewById<View>(R.id.view_select_4).also {
            it.visibility = if (imageType == 4) View.VISIBLE else View.GONE
        }
        findViewById<View>(R.id.view_select_5).also {
            it.visibility = if (imageType == 5) View.VISIBLE else View.GONE
        }
    }

    /**
     * 加载结果
     */
    fun loadFinish(source: String) {
        // source is the Base64 text returned by loadHS; the slot is chosen by imageType at the
        // moment the result arrives, and imageType 0 or any value outside 1–5 stores nothing.
        when (imageType) {
            1 -> {
                bitmap1 = QstqFileUtils.bytes2Bitmap(QstqBase64Util.decode(source))
                Glide.with(this).load(bitmap1).into(findViewById<ImageView>(R.id.iv_picture))
            }

            2 -> {
                bitmap2 = QstqFileUtils.bytes2Bitmap(QstqBase64Util.decode(source))
                Glide.with(this).load(bitmap2).into(findViewById<ImageView>(R.id.iv_picture))
            }

            3 -> {
                bitmap3 = QstqFileUtils.bytes2Bitmap(QstqBase64Util.decode(source))
                Glide.with(this).load(bitmap3).into(findViewById<ImageView>(R.id.iv_picture))
            }

            4 -> {
                bitmap4 = QstqFileUtils.bytes2Bitmap(QstqBase64Util.decode(source))
                Glide.with(this).load(bitmap4).into(findViewById<ImageView>(R.id.iv_picture))
            }

            5 -> {
                bitmap5 = QstqFileUtils.bytes2Bitmap(QstqBase64Util.decode(source))
                Glide.with(this).load(bitmap5).into(findViewById<ImageView>(R.id.iv_picture))
            }
        }
    }

    /**
     * Writes the bitmap to a file, registers it in MediaStore with its path and a JPEG MIME type,
     * requests a media scan, then closes the screen; a null bitmap only shows a message asking the
     * user to generate the image again.
     */
    private fun savePicture(bitmap: Bitmap? = null) {
        try {
            if (bitmap != null) {
                var savePath = QstqFileUtils.saveBitmap(bitmap, this)
                val contentValues = ContentValues()
                contentValues.put(MediaStore.Images.ImageColumns.DATA, savePath)
                contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg")
                contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    contentValues
                )
                this.sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + savePath)
                    )
                )

                ToastUtils.showShort("保存完成")
                finish()
            } else {
                ToastUtils.showShort("图像合成失败，请重新合成")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showShort("保存失败")
        }
    }


    /**
     * loading
     */
    private fun loading() {
        // Both branches show the dialog; the null check only avoids creating a second
        // LoadingDialog.
        if (yjLoadingDialog == null) {
            yjLoadingDialog = LoadingDialog(this)
            yjLoadingDialog!!.show()
        } else {
            yjLoadingDialog!!.show()
        }
    }

    /**
     * loading
     */
    fun unLoading(issuccess: Boolean) {
        // On failure the failure dialog is shown first, then the loading dialog is dismissed in
        // either case.
        if (!issuccess) {

            RXMHFailDialogQstq(this).show()

        }

        // Guards against a dialog that was never created or is already dismissed, since unLoading
        // can be called from several callbacks.
        if (yjLoadingDialog != null && yjLoadingDialog!!.isShowing) {
            yjLoadingDialog!!.dismiss()
        }
    }

    /**
     * 请求日系漫画风格化
     */
    fun loadRxml() {
        // The loading dialog opens before the style check, so every exit path below must end in
        // unLoading to dismiss it.
        loading()
        var cartoon_type = ""
        // Maps imageType 1–5 to the cartoon_type sent with the request; imageType 0 or an unknown
        // value leaves it empty.
        when (imageType) {
            1 -> {
                cartoon_type = "jpcartoon_head"//头像卡通化
            }

            2 -> {
                cartoon_type = "jpcartoon"//日系卡通化
            }

            3 -> {
                cartoon_type = "hkcartoon"//古墨风格化
            }

            4 -> {
                cartoon_type = "classic_cartoon"//复古风格化
            }

            5 -> {
                cartoon_type = "tccartoon"
            }
        }
        // An empty type ends the request at once with unLoading(false), showing the failure dialog
        // without compressing or sending anything.
        if (cartoon_type == null || cartoon_type.isEmpty()) {
            unLoading(false)
            return
        }
        // Luban compresses the source file before upload; ignoreBy(4) skips compression for files
        // under 4 KB.
        val compressor = Luban.with(this).load(QstqFileUtils.getFileByPath(imagePath))
        compressor.ignoreBy(4)
        compressor.setCompressListener(object : OnCompressListener {
                override fun onStart() {

                }

                override fun onSuccess(file: File?) {
                    // The compressed file's bytes are Base64-encoded so they can be passed as a
                    // string to loadHS.
                    var imageBase64 = QstqBase64Util.encode(QstqFileUtils.readFileByBytes(file?.absolutePath))

                    // The request carries the fixed values shown plus the chosen cartoon_type;
                    // both callbacks switch to the UI thread with runOnUiThread before touching
                    // the dialog or views.
                    QstqHSUtils().loadHS(1,
                        imageBase64,
                        "",
                        cartoon_type,
                        -1,
                        "",
                        object : QstqHSCallBack {
                            override fun finish(data: String) {
                                runOnUiThread {
                                    // The dialog is dismissed before loadFinish decodes the reply
                                    // and puts it on screen.
                                    unLoading(true)
                                    loadFinish(data)
                                }
                            }

                            override fun error() {
                                runOnUiThread {
                                    unLoading(false)
                                }
                            }
                        })
                }

                // A compression failure is handled like a failed request: the failure dialog
                // appears and loading stops.
                override fun onError(e: Throwable) {
                    runOnUiThread {
                        unLoading(false)
                    }
                }

            })
        // Compression starts only here, after ignoreBy and the listener have been set on the
        // builder.
        compressor.launch()
    }
}
