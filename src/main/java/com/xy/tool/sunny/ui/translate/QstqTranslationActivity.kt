/*
 * Shows a captured photo, uploads a compressed copy with the chosen language pair to a translation
 * service, and displays the translated image that comes back. Startup reads the photo path and
 * language pair from the launching intent and, when a path is present, calls startTranslation,
 * which compresses the image and hands a multipart request to getTranslation. A successful reply
 * fills pasteImg and decodedByte, and both must be set before the user can toggle between original
 * and translated image or save the result. Back, close and retake each go through a confirmation
 * dialog whose confirm finishes the activity, and the no-text tip does the same.
 */
package com.xy.tool.sunny.ui.translate

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.talrevo.base.YSky
import com.talrevo.luck.listener.YResultCallBack
import com.talrevo.luck.na_and_vi.LuckSource
import com.xy.tool.sunny.R
import com.xy.tool.sunny.api.OTHER_URL
import com.xy.tool.sunny.api.RetrofitClientQstq
import com.xy.tool.sunny.ui.base.BaseQstqActivity
import com.xy.tool.sunny.ui.huoshan.QstqFileUtils
import app.aqi.view.StatusBarHelper
import app.aqi.view.ClickBinder
import app.aqi.view.KeyValueStore
import app.common.checkPermission
import app.common.storagePermissions
import com.gyf.immersionbar.ImmersionBar
import com.talrevo.base.ybuts.ToastUtils
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * The dialogs are created on first use and reused, so repeated taps reopen one instance instead of
 * stacking new ones.
 */
class QstqTranslationActivity : BaseQstqActivity() {
    /**
     * Checked before saving; saving is skipped while it is true.
     */
    private var isLoad = false
    /**
     * Source photo from the intent; startTranslation dereferences it with !!, so it must be set
     * before that call.
     */
    private var photos: String? = null

    /**
     * Language codes sent as the from and to form fields; these defaults apply until the intent or
     * the language dialog replaces them.
     */
    private var from = "auto"
    private var to = "en"

    /**
     * Display labels for tv_form and tv_to, kept in step with the codes above.
     */
    private var fromTxt = "自动检测"
    private var toTxt = "英语"

    /**
     * Which image iv_translation_content shows: 1 for the translated bitmap, 0 for the original
     * photo. downTime(1) sets it to 1 after a successful reply, and each tap on the image flips
     * it.
     */
    private var type = 1
    private var translationDialog: TranslationDialogQstq? = null
    private var qstqCommonTipDialog: QstqCommonTipDialog? = null
    /**
     * Kept apart from qstqCommonTipDialog so the no-result tip keeps its own text instead of
     * sharing the instance that the back and retake prompts rewrite.
     */
    private var qstqCommonTipDialogJS: QstqCommonTipDialog? = null
    /**
     * Base64 text of the translated image from the last reply; null or empty means there is no
     * usable result.
     */
    private var pasteImg: String? = null
    /**
     * Bitmap decoded from pasteImg, used both for display and as the image to save.
     */
    private var decodedByte: Bitmap? = null

    override fun setLayoutId(): Int {
        return R.layout.acitivity_translate_qstq
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper
            .attach(this, findViewById<RelativeLayout>(R.id.rl_top))
        val immersionBar: ImmersionBar = ImmersionBar.with(this)
        immersionBar.statusBarDarkFont(false)
        immersionBar.init()

        KeyValueStore.putBoolean("isFirst", true)
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            showBackTip()
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            showBackTip()
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            showBackTip()
        }
        if (intent != null) {
            photos = intent.getStringExtra("photos")
            from = intent.getStringExtra("from").toString()
            to = intent.getStringExtra("to").toString()
            fromTxt = intent.getStringExtra("fromTxt").toString()
            toTxt = intent.getStringExtra("toTxt").toString()
            findViewById<TextView>(R.id.tv_form).text = fromTxt
            findViewById<TextView>(R.id.tv_to).text = toTxt
        }
        // Previews the original photo first, then starts the upload, so the photo stays visible
        // under the scanner overlay while the request runs.
        photos?.let {
            Glide.with(this)
                .load(it) //设置图片路径
                .into(findViewById<ImageView>(R.id.iv_translation_content))
            startTranslation()
        }
        ClickBinder.bindClick(findViewById<TextView>(R.id.tv_agin_shoot), object :
            ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                // When both YSky checks pass, the retake prompt appears only from onClose of the
                // LuckSource flow; otherwise it appears at once. If getAppLuckSource() returns 7,
                // the builder gets null instead of a looked-up bean.
                if (YSky.getYIsShow() && YSky.isYTagApp()) {
                    LuckSource.Builder(
                        this@QstqTranslationActivity,
                        if (YSky.getAppLuckSource() == 7)
                            null
                        else {
                            YSky.findXBeanByPositionId(YSky.decode(YSky.XT_INTERSTITIAL))
                        }
                    )
                        .setPreload(true)
                        .setYResultCallBack(object : YResultCallBack {
                            override fun onClose() {
                                // This dialog is shared with showBackTip, so its listener, title
                                // and content are set again each time rather than relying on what
                                // the constructor received.
                                if (qstqCommonTipDialog == null)
                                    qstqCommonTipDialog = QstqCommonTipDialog(
                                        this@QstqTranslationActivity,
                                        "重拍替换",
                                        "重拍替换将删除当前图片，确定重拍吗？"
                                    )
                                qstqCommonTipDialog?.setConfirmListen(object :
                                    QstqCommonTipDialog.OnClickListen {
                                    override fun onClickConfrim() {
                                        finish()
                                    }
                                })
                                qstqCommonTipDialog?.show()
                                qstqCommonTipDialog?.setTitle("重拍替换")
                                qstqCommonTipDialog?.setContent("重拍替换将删除当前图片，确定重拍吗？")
                            }

                            override fun onSuccess() {

                            }
                        })
                        .builder().load()
                } else {
                    if (qstqCommonTipDialog == null)
                        qstqCommonTipDialog = QstqCommonTipDialog(
                            this@QstqTranslationActivity,
                            "重拍替换",
                            "重拍替换将删除当前图片，确定重拍吗？"
                        )
                    qstqCommonTipDialog?.setConfirmListen(object :
                        QstqCommonTipDialog.OnClickListen {
                        override fun onClickConfrim() {
                            finish()
                        }
                    })
                    qstqCommonTipDialog?.show()
                    qstqCommonTipDialog?.setTitle("重拍替换")
                    qstqCommonTipDialog?.setContent("重拍替换将删除当前图片，确定重拍吗？")
                }
            }
        })
        ClickBinder.bindClick(findViewById<ImageView>(R.id.iv_translation_content), object :
            ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                // Toggling needs a decoded result; before a reply arrives, or after a failed one,
                // taps on the image do nothing.
                if (!pasteImg.isNullOrEmpty() && decodedByte != null) {
                    when (type) {
                        1 -> {
                            photos?.let {
                                Glide.with(this@QstqTranslationActivity)
                                    .load(it) //设置图片路径
                                    .into(findViewById<ImageView>(R.id.iv_translation_content))
                            }
                            type = 0
                        }

                        else -> {
                            findViewById<ImageView>(R.id.iv_translation_content).setImageBitmap(
                                decodedByte
                            )
                            type = 1
                        }
                    }
                    // Disposes the running countdown so it cannot hide the new hint early. For
                    // example, a tap 2 s into a countdown starts a fresh 3 s countdown instead of
                    // leaving 1 s.
                    progressDisposable?.dispose()
                    downTime(type)
                }
            }
        })
        ClickBinder.bindClick(findViewById<RelativeLayout>(R.id.ly_translation), object :
            ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                // On confirm the listener replaces both codes and labels, then uploads the same
                // photo again with the new pair.
                if (translationDialog == null)
                    translationDialog = TranslationDialogQstq(this@QstqTranslationActivity)
                translationDialog?.showDialog(supportFragmentManager)
                translationDialog?.setOnSelectButtonListener(object :
                    TranslationDialogQstq.OnSelectContentListener {
                    override fun sure(
                        mfrom: String,
                        mto: String,
                        mfromTxt: String,
                        mtoTxt: String
                    ) {
                        from = mfrom
                        to = mto
                        fromTxt = mfromTxt
                        toTxt = mtoTxt
                        findViewById<TextView>(R.id.tv_form).text = mfromTxt
                        findViewById<TextView>(R.id.tv_to).text = mtoTxt
                        startTranslation()
                    }
                })
            }
        })
        ClickBinder.bindClick(findViewById<TextView>(R.id.tv_save), object :
            ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                // Saving runs only after the storage permission check. Without a decoded result it
                // shows the no-text tip instead.
                this@QstqTranslationActivity.checkPermission(storagePermissions) {
                    if (!pasteImg.isNullOrEmpty() && decodedByte != null) {
                        if (!isLoad)
                            savePicture(decodedByte)
                    } else {
                        showTip()
                    }
                }
            }
        })
    }

    /**
     * Back goes through the same confirmation as the close and back icons, so the activity never
     * closes without a prompt.
     */
    override fun onBackPressed() {
        showBackTip()
    }

    /**
     * Countdown that hides the tv_qh hint; replaced on each downTime call and disposed on toggle
     * and in onDestroy.
     */
    private var progressDisposable: Disposable? = null

    override fun initData() {

    }

    /**
     * Stores the given type, shows a hint naming the image a tap would switch to, and hides the
     * hint when the countdown completes.
     */
    private fun downTime(type: Int) {
        this.type = type
        findViewById<TextView>(R.id.tv_qh).visibility = View.VISIBLE
        if (this.type == 1) {
            findViewById<TextView>(R.id.tv_qh).text = "点击图片切换原图"
        } else {
            findViewById<TextView>(R.id.tv_qh).text = "点击图片切换译图"
        }
        // intervalRange(0, 4, 0, 1, SECONDS) emits 0, 1, 2 and 3 at 0, 1, 2 and 3 seconds, so
        // completion, and with it the hide, comes about 3 seconds after the call.
        progressDisposable = Flowable.intervalRange(0, 4, 0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { time ->

            }
            .doOnComplete {
                findViewById<TextView>(R.id.tv_qh).visibility = View.GONE
            }
            .subscribe()
    }


    /**
     * Writes the bitmap through QstqFileUtils, registers the file with the media store and a scan
     * broadcast, then finishes. A null bitmap or any exception only shows a failure toast and
     * keeps the screen open.
     */
    private fun savePicture(bitmap: Bitmap? = null) {
        try {
            if (bitmap != null) {
                val savePath = QstqFileUtils.saveBitmap(bitmap, this)
                val values = ContentValues()
                // The row points at the saved file by its path in DATA and declares it as JPEG.
                values.put(MediaStore.Images.Media.DATA, savePath)
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)

                val uri = Uri.parse("file://$savePath")
                val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri)
                sendBroadcast(intent)
                ToastUtils.showShort("保存完成")
                finish()
            } else {
                ToastUtils.showShort("保存失败，请重新保存")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showShort("保存失败")
        }
    }

    /**
     * Sends the translation request and, on the main thread, either shows the translated image and
     * the result controls or clears the result and shows the no-text tip.
     */
    private fun getTranslation(
        accessToke: String,
        hashMap: HashMap<String, RequestBody>,
        multPart: MultipartBody.Part
    ) {
        // Retrofit's suspend call runs off the main thread; its result touches views, so on Main.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val response =
                    RetrofitClientQstq(OTHER_URL).getService()
                        .getTranslation(accessToke, hashMap, multPart)

                // 处理响应结果
                if (response.code == 0 && response.data != null) {
                    val data = (response.data as TranslationResponse)
                    pasteImg = data.pasteImg

                    if (!pasteImg.isNullOrEmpty()) {
                        // Swaps the in-progress controls for the result ones: retake and save
                        // appear, while close and the scanner overlay are hidden.
                        findViewById<TextView>(R.id.tv_agin_shoot).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_save).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.iv_close).visibility = View.GONE
                        findViewById<QstqAutoScannerView>(R.id.scanner_view).visibility = View.GONE
                        ToastUtils.showShort("翻译成功")
                        // pasteImg carries the image as Base64 text; it is decoded to bytes and
                        // then into a Bitmap for display and saving.
                        val pasteImgByteArray: ByteArray =
                            Base64.decode(pasteImg, Base64.DEFAULT)
                        decodedByte =
                            BitmapFactory.decodeByteArray(
                                pasteImgByteArray,
                                0,
                                pasteImgByteArray.size
                            )
                        findViewById<ImageView>(R.id.iv_translation_content).setImageBitmap(
                            decodedByte
                        )

                        // Passes 1 because the translated bitmap is now on screen, so the hint
                        // offers the original.
                        downTime(1)
                    } else {
                        decodedByte = null
                        pasteImg = ""
                        showTip()
                    }
                } else {
                    decodedByte = null
                    pasteImg = ""
                    showTip()
                }
            } catch (e: Exception) {
                decodedByte = null
                pasteImg = ""
                showTip()
            }
        }
    }

    /**
     * Shared by the close icon, the back icon and the back key; confirming abandons the current
     * photo by finishing the activity.
     */
    private fun showBackTip() {
        if (qstqCommonTipDialog == null)
            qstqCommonTipDialog = QstqCommonTipDialog(
                this,
                "提示",
                "返回将放弃已拍摄页面，确认返回吗？"
            )
        qstqCommonTipDialog?.setConfirmListen(object :
            QstqCommonTipDialog.OnClickListen {
            override fun onClickConfrim() {
                finish()
            }
        })
        qstqCommonTipDialog?.show()
        // Title and content are reapplied because the retake prompt rewrites this same instance
        // with its own text.
        qstqCommonTipDialog?.setTitle("提示")
        qstqCommonTipDialog?.setContent("返回将放弃已拍摄页面，确认返回吗？")
    }

    fun showTip() {
        // The request may finish after the activity has started closing; showing a dialog then
        // would attach it to a dead window.
        if (isFinishing() || isDestroyed()) {
            return
        }
        // Passes false as a fourth constructor argument, which the back and retake dialogs do not
        // pass.
        if (qstqCommonTipDialogJS == null)
            qstqCommonTipDialogJS = QstqCommonTipDialog(
                this,
                "",
                "没有检测到您要翻译的文字，请确认拍摄文字清晰，语言方向正确",
                false
            )
        qstqCommonTipDialogJS?.show()
        qstqCommonTipDialogJS?.setConfirmListen(object :
            QstqCommonTipDialog.OnClickListen {
            override fun onClickConfrim() {
                finish()
            }
        })
    }

    /**
     * Needs a stored token. With one, it resets the screen to the in-progress state, compresses
     * photos and uploads the result. Without one, it calls QstqAuthService.getAuth(), clears any
     * previous result and shows the no-text tip.
     */
    private fun startTranslation() {
        val token = KeyValueStore.getString("token")
        if (!token.isNullOrEmpty()) {
            // Hides retake and save and shows the scanner overlay with blank text, so a rerun from
            // the language dialog also starts from the in-progress state.
            findViewById<ImageView>(R.id.iv_close).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_agin_shoot).visibility = View.GONE
            findViewById<TextView>(R.id.tv_save).visibility = View.GONE
            findViewById<QstqAutoScannerView>(R.id.scanner_view).setText("")
            findViewById<QstqAutoScannerView>(R.id.scanner_view).visibility = View.VISIBLE

            val compressor = Luban.with(this)
            compressor.load(photos!!)
            // Luban leaves images of 100 KB or less uncompressed and passes them through as they
            // are.
            compressor.ignoreBy(100)
            compressor.setCompressListener(object : OnCompressListener {
                override fun onStart() {

                }

                override fun onSuccess(file: File) {
                    val fileMap = HashMap<String, RequestBody>()
                    // The form carries the current from and to codes plus fixed v=3 and paste=1
                    // fields; the codes are read when compression finishes, not when it starts.
                    fileMap["from"] = getMutil(from)
                    fileMap["to"] = getMutil(to)
                    fileMap["v"] = getMutil("3")
                    fileMap["paste"] = getMutil("1")
                    // The token is read again here rather than reusing the earlier value, since
                    // compression finishes asynchronously.
                    getTranslation(KeyValueStore.getString("token"), fileMap, getMultPart(file, "image"))
                }

                override fun onError(e: Throwable) {
                }
            })
            compressor.launch()
        } else {
            QstqAuthService.getAuth()
            decodedByte = null
            pasteImg = ""
            showTip()
        }
    }


    /**
     * Wraps the file as a form-data part named params, using the file's own name as the filename;
     * startTranslation uses the name image.
     */
    fun getMultPart(file: File, params: String): MultipartBody.Part {
        val requestBody2 = RequestBody.create("File".toMediaTypeOrNull(), file)
        return MultipartBody.Part.createFormData(
            params,
            file.name,
            requestBody2
        )
    }

    /**
     * Wraps a plain string as a request body for the text fields of the multipart form.
     */
    fun getMutil(obj: String): RequestBody {
        return RequestBody.create(
            "multipart/form-data".toMediaTypeOrNull(),
            obj
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a pending countdown so its completion cannot touch views after the activity is
        // gone.
        progressDisposable?.dispose()
    }
}
