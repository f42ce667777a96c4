/*
 * Shows a screen for writing a new diary entry, or for viewing an existing one read-only and then
 * editing or deleting it. The caller hands over the entry and an optional listener through
 * actionStart, which stores them in companion fields, so every method reads that shared static
 * state instead of Intent extras. initData picks the mode from the bean's id: zero means a new
 * entry with enabled inputs, and any other id fills the views and disables them until onEdit
 * unlocks them. Weather, feel and background choices come back from dialogs into member fields.
 * toAddDiary copies those fields and the two text boxes onto the bean, hands it to QstqDiaryUtils
 * and notifies the listener. When both YSky checks pass, most actions run from the onClose
 * callback of a LuckSource load instead of running at once.
 */
package com.xy.tool.sunny.ui.diary

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.talrevo.base.YSky
import com.talrevo.base.ybuts.ObjectUtils
import com.talrevo.luck.listener.YResultCallBack
import com.talrevo.luck.na_and_vi.LuckSource
import com.xy.tool.sunny.R
import com.xy.tool.sunny.ui.base.BaseQstqActivity

import app.aqi.view.StatusBarHelper
import app.aqi.view.ClickBinder
import app.aqi.view.KeyValueStore
import app.common.loadInterAd
import app.common.getDiaryId
import app.common.saveDiaryId

class QstqWriteDiaryActivity : BaseQstqActivity() {
    companion object {
        /**
         * Holds the same object the caller passed in, so toAddDiary's assignments change the
         * caller's bean as well as the stored copy.
         */
        private var diaryBean: QstqWriteRecordBean?=null
        private var qstqEditDiaryInterface: QstqEditDiaryInterface?=null
        /**
         * Must run before the activity starts, because initData reads diaryBean. Both fields are
         * overwritten on every call, so a call without a listener clears any listener left by an
         * earlier call.
         */
        fun actionStart(activity: Activity,
            diaryBean: QstqWriteRecordBean,
            editListener: QstqEditDiaryInterface?=null
        ) {
            this.diaryBean=diaryBean
            qstqEditDiaryInterface=editListener
            activity.startActivity(Intent(activity, QstqWriteDiaryActivity::class.java))
        }
    }

    /**
     * Copied from the bean in both modes. initData reads indexes 1 and 2 with !!, so the bean must
     * carry a non-null array of at least three entries.
     */
    private var time: IntArray?=null
    /**
     * For a new entry initData computes the next id. For an existing entry it is the bean's own
     * id, or 0 if the bean is null.
     */
    private var diaryId=0
    /**
     * title and content only carry the stored text into the EditTexts in view mode; toAddDiary
     * reads the EditTexts directly.
     */
    private var title: String?=""
    private var content: String?=""
    /**
     * These stay null for a new entry until a dialog returns a choice, and the toSelect methods do
     * nothing while they are null.
     */
    private var mQstqWeatherBean: QstqWeatherBean?=null
    private var mQstqFeelBean: QstqFeelBean?=null
    private var mQstqImageBean: QstqImageBean?=null
    /**
     * Turned on only by onEdit. Together with id == 0 it decides whether the top-right icon saves
     * and whether back asks for confirmation.
     */
    private var isEdit=false

    private fun toAddDiary() {
        // Only a new entry, whose id is still 0 before the next line overwrites it, records
        // diaryId as the last used id. If the stored id was 4, initData chose 5, this saves 5, and
        // the next new entry gets 6.
        if (diaryBean?.id == 0) saveDiaryId(diaryId)
        diaryBean?.id=diaryId
        diaryBean?.time=time
        // The text is read from the views at save time, so anything typed after initData is
        // included.
        diaryBean?.title=findViewById<EditText>(R.id.et_title).text.toString()
        diaryBean?.content=findViewById<EditText>(R.id.et_content).text.toString()
        diaryBean?.qstqWeatherBean=mQstqWeatherBean
        diaryBean?.qstqFeelBean=mQstqFeelBean
        diaryBean?.qstqImageBean=mQstqImageBean
        if (diaryBean != null) {
            QstqDiaryUtils.insertDiary(diaryBean!!)
        }
        // The listener receives "add" after a new entry and after an edited one alike, and then
        // the screen closes.
        qstqEditDiaryInterface?.edit("add")
        finish()
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.attach(this, findViewById<RelativeLayout>(R.id.rl_write_top))
        StatusBarHelper.setStatusBarDarkMode(this, true)
        // Both flags are set to true each time this screen is built.
        KeyValueStore.putBoolean("isFirst", true)
        KeyValueStore.putBoolean("isFirstDiary", true)
        // The same two YSky conditions gate every LuckSource use in this class; when either is
        // false, the action runs directly.
        if (YSky.getYIsShow()&&YSky.isYTagApp()) {
            // No result callback is set, so nothing on this screen waits for this load.
            LuckSource.Builder(
                this,
                YSky.findXBeanByPositionId(YSky.decode(YSky.XT_NATIVE))
            )
                .setViewGroup(findViewById<FrameLayout>(R.id.fl_a_container))
                .setPreload(true).builder().load()
        }
        // Goes through the overridden onBackPressed, so the back icon gets the same confirmation
        // as the back key.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }
        val view = findViewById<ImageView>(R.id.iv_save)
        ClickBinder.bindClick(view, object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                // A new entry or an unlocked edit takes the save path. Otherwise the icon was set
                // to the "more" image and opens the edit/delete dialog.
                if (diaryBean?.id == 0 || isEdit) {
                    // The title is checked before the content. The first empty field shows a toast
                    // and returns, so nothing is saved.
                    if (ObjectUtils.isEmpty(findViewById<EditText>(R.id.et_title).text.toString())) {
                        Toast.makeText(this@QstqWriteDiaryActivity, "请编辑日记标题", Toast.LENGTH_SHORT)
                            .show()
                        return
                    }
                    if (ObjectUtils.isEmpty(findViewById<EditText>(R.id.et_content).text.toString())) {
                        Toast.makeText(this@QstqWriteDiaryActivity, "请编辑日记内容", Toast.LENGTH_SHORT)
                            .show()
                        return
                    }
                    if (YSky.getYIsShow()&&YSky.isYTagApp()) {
                        // When getAppLuckSource returns 7, null is passed in place of the
                        // looked-up bean; the same choice is repeated for every load below.
                        LuckSource.Builder(
                            this@QstqWriteDiaryActivity, if (YSky.getAppLuckSource()==7)null else  YSky
                                .findXBeanByPositionId(YSky.decode(YSky.XT_FULLVIDEO))
                        )
                            .setPreload(true)
                            .setYResultCallBack(object : YResultCallBack {
                                override fun onSuccess() {
                                }

                                // onSuccess is empty, so saving happens only here, when onClose is
                                // called.
                                override fun onClose() {
                                    toAddDiary()
                                }
                            }).builder().load()
                    } else {
                        toAddDiary()
                    }
                } else {
                    // Delete and edit are offered only after loadInterAd runs this block.
                    this@QstqWriteDiaryActivity.loadInterAd {
                        val dialog = QstqEditDiaryDialog(this@QstqWriteDiaryActivity)
                        dialog.setOnSelectClickListener(object : QstqEditDiaryDialog.OnSelectClickListener {
                            // Both branches remove the entry, send "delete" to the listener and
                            // close the screen; they differ only in waiting for onClose.
                            override fun onDelete() {
                                if (YSky.getYIsShow()&&YSky.isYTagApp()) {
                                    LuckSource.Builder(
                                        this@QstqWriteDiaryActivity, if (YSky.getAppLuckSource()==7)null else  YSky
                                            .findXBeanByPositionId(YSky.decode(YSky.XT_INTERSTITIAL))
                                    )
                                        .setPreload(true)
                                        .setYResultCallBack(object : YResultCallBack {
                                            override fun onSuccess() {
                                            }

                                            override fun onClose() {
                                                if (diaryBean != null) {
                                                    QstqDiaryUtils.deleteDiaryList(diaryBean!!)
                                                }
                                                qstqEditDiaryInterface?.edit("delete")
                                                finish()
                                            }
                                        }).builder().load()
                                } else {
                                    if (diaryBean != null) {
                                        QstqDiaryUtils.deleteDiaryList(diaryBean!!)
                                    }
                                    qstqEditDiaryInterface?.edit("delete")
                                    finish()
                                }
                            }

                            override fun onEdit() {
                                if (YSky.getYIsShow()&&YSky.isYTagApp()) {
                                    LuckSource.Builder(
                                        this@QstqWriteDiaryActivity, if (YSky.getAppLuckSource()==7)null else   YSky
                                            .findXBeanByPositionId(YSky.decode(YSky.XT_INTERSTITIAL))
                                    )
                                        .setPreload(true)
                                        .setYResultCallBack(object : YResultCallBack {
                                            override fun onSuccess() {
                                            }

                                            // Unlocking sets isEdit, swaps the icon to save and
                                            // re-enables the five views that initData disabled.
                                            // The next save click therefore validates and saves
                                            // instead of reopening this dialog.
                                            override fun onClose() {
                                                isEdit=true
                                                findViewById<ImageView>(R.id.iv_save).setImageResource(
                                                    R.mipmap.ic_diary_save
                                                )
                                                findViewById<EditText>(R.id.et_title).isEnabled=true
                                                findViewById<EditText>(R.id.et_content).isEnabled =
                                                    true
                                                findViewById<LinearLayout>(R.id.ll_img).isEnabled =
                                                    true
                                                findViewById<LinearLayout>(R.id.ll_select_weather).isEnabled =
                                                    true
                                                findViewById<LinearLayout>(R.id.ll_select_feel).isEnabled =
                                                    true
                                            }
                                        }).builder().load()
                                } else {
                                    isEdit=true
                                    findViewById<ImageView>(R.id.iv_save).setImageResource(
                                        R.mipmap.ic_diary_save
                                    )
                                    findViewById<EditText>(R.id.et_title).isEnabled=true
                                    findViewById<EditText>(R.id.et_content).isEnabled=true
                                    findViewById<LinearLayout>(R.id.ll_img).isEnabled =
                                        true
                                    findViewById<LinearLayout>(R.id.ll_select_weather).isEnabled =
                                        true
                                    findViewById<LinearLayout>(R.id.ll_select_feel).isEnabled =
                                        true
                                }
                            }
                        })
                        dialog.show()
                    }
                }
            }
        })
        // Android does not fire click listeners on a disabled view, so this picker and the two
        // below work only for new entries or after onEdit.
        findViewById<LinearLayout>(R.id.ll_img).setOnClickListener {
            if (YSky.getYIsShow()&&YSky.isYTagApp()) {
                LuckSource.Builder(
                    this, if (YSky.getAppLuckSource()==7)null else  YSky
                        .findXBeanByPositionId(YSky.decode(YSky.XT_INTERSTITIAL))
                )
                    .setPreload(true)
                    .setYResultCallBack(object : YResultCallBack {
                        override fun onSuccess() {
                        }

                        override fun onClose() {
                            val dialog = QstqSelectBGDialog(
                                this@QstqWriteDiaryActivity
                            )
                            dialog.setOnSelectClickListence(object : QstqSelectBGDialog.OnSelectClickListence {
                                override fun select(bean: QstqImageBean) {
                                    // The choice is kept in the field for toAddDiary and shown at
                                    // once by toSelectBg.
                                    mQstqImageBean=bean
                                    toSelectBg()
                                }
                            })
                            dialog.show()
                        }
                    }).builder().load()
            } else {
                val dialog = QstqSelectBGDialog(
                    this@QstqWriteDiaryActivity
                )
                dialog.setOnSelectClickListence(object : QstqSelectBGDialog.OnSelectClickListence {
                    override fun select(bean: QstqImageBean) {
                        mQstqImageBean=bean
                        toSelectBg()
                    }
                })
                dialog.show()
            }
        }
        findViewById<LinearLayout>(R.id.ll_select_weather).setOnClickListener {
            if (YSky.getYIsShow()&&YSky.isYTagApp()) {
                LuckSource.Builder(
                    this, if (YSky.getAppLuckSource()==7)null else  YSky
                        .findXBeanByPositionId(YSky.decode(YSky.XT_INTERSTITIAL))
                )
                    .setPreload(true)
                    .setYResultCallBack(object : YResultCallBack {
                        override fun onSuccess() {
                        }

                        override fun onClose() {
                            val dialog =
                                QstqAddWeatherDialog(
                                    this@QstqWriteDiaryActivity
                                )
                            dialog.setOnSelectClickListence(object : QstqAddWeatherDialog.OnSelectClickListence {
                                override fun select(bean: QstqWeatherBean) {
                                    // The weather choice is stored for toAddDiary and drawn on the
                                    // chip by toSelectWeather.
                                    mQstqWeatherBean=bean
                                    toSelectWeather()
                                }
                            })
                            dialog.show()
                        }
                    }).builder().load()
            } else {
                val dialog =
                    QstqAddWeatherDialog(
                        this@QstqWriteDiaryActivity
                    )
                dialog.setOnSelectClickListence(object : QstqAddWeatherDialog.OnSelectClickListence {
                    override fun select(bean: QstqWeatherBean) {
                        mQstqWeatherBean=bean
                        toSelectWeather()
                    }
                })
                dialog.show()
            }

        }
        findViewById<LinearLayout>(R.id.ll_select_feel).setOnClickListener {
            if (YSky.getYIsShow()&&YSky.isYTagApp()) {
                LuckSource.Builder(
                    this, if (YSky.getAppLuckSource()==7)null else  YSky
                        .findXBeanByPositionId(YSky.decode(YSky.XT_INTERSTITIAL))
                )
                    .setPreload(true)
                    .setYResultCallBack(object : YResultCallBack {
                        override fun onSuccess() {
                        }

                        override fun onClose() {
                            val dialog = QstqAddFeelDialog(
                                this@QstqWriteDiaryActivity
                            )
                            dialog.setOnSelectClickListence(object : QstqAddFeelDialog.OnSelectClickListence {
                                override fun select(bean: QstqFeelBean) {
                                    // The feel choice is stored for toAddDiary and drawn on the
                                    // chip by toSelectFeel.
                                    mQstqFeelBean=bean
                                    toSelectFeel()
                                }
                            })
                            dialog.show()
                        }
                    }).builder().load()
            } else {
                val dialog = QstqAddFeelDialog(
                    this@QstqWriteDiaryActivity
                )
                dialog.setOnSelectClickListence(object : QstqAddFeelDialog.OnSelectClickListence {
                    override fun select(bean: QstqFeelBean) {
                        mQstqFeelBean=bean
                        toSelectFeel()
                    }
                })
                dialog.show()
            }

        }
    }

    override fun initData() {
        // id == 0 marks a new entry; any other id opens the stored entry in view mode.
        if (diaryBean?.id == 0) {
            findViewById<ImageView>(R.id.iv_save).setImageResource(R.mipmap.ic_diary_save)
            // The numbering restarts at 1 whenever the list is empty, even if a higher id was
            // saved earlier. Otherwise it continues from the stored last id, so a stored 4 gives
            // 5.
            diaryId = if (QstqDiaryUtils.getDiaryList().size == 0) {
                1
            } else {
                getDiaryId() + 1
            }
            // Both branches take the time from the bean, so a new bean must already carry it.
            this.time = diaryBean?.time
        } else {
            findViewById<ImageView>(R.id.iv_save).setImageResource(R.mipmap.ic_diary_more)
            this.diaryId = diaryBean?.id ?: 0
            this.time = diaryBean?.time
            title = diaryBean?.title
            content = diaryBean?.content
            // A missing weather, feel or image falls back to a fixed default, so every chip shows
            // a value in view mode.
            mQstqWeatherBean = if (diaryBean?.qstqWeatherBean != null) {
                diaryBean?.qstqWeatherBean
            } else {
                QstqWeatherBean(R.mipmap.ic_sunny, "晴天")
            }
            mQstqFeelBean = if (diaryBean?.qstqFeelBean != null) {
                diaryBean?.qstqFeelBean
            } else {
                QstqFeelBean(R.mipmap.ic_emoji_xingfu, "幸福")
            }
            mQstqImageBean = if (diaryBean?.qstqImageBean != null) {
                diaryBean?.qstqImageBean
            } else {
                QstqImageBean(R.mipmap.ic_comic_bbtg)
            }
            findViewById<EditText>(R.id.et_title).setText(title)
            findViewById<EditText>(R.id.et_content).setText(content)
            // These calls need the three fields set just above; a null field would leave its chip
            // unchanged.
            toSelectWeather()
            toSelectFeel()
            toSelectBg()
            // The inputs are disabled after they are filled, so the entry stays read-only until
            // onEdit enables them again.
            findViewById<EditText>(R.id.et_title).isEnabled=false
            findViewById<EditText>(R.id.et_content).isEnabled=false
            findViewById<LinearLayout>(R.id.ll_img).isEnabled =
                false
            findViewById<LinearLayout>(R.id.ll_select_weather).isEnabled =
                false
            findViewById<LinearLayout>(R.id.ll_select_feel).isEnabled =
                false
        }
        // Joins index 1 and index 2 of time with the month and day characters; a null or shorter
        // array throws here.
        findViewById<TextView>(R.id.tv_date).text =
            this.time!![1].toString() + "月" + this.time!![2] + "日"
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_write_diary
    }

    /**
     * Only the back icon reaches this override, because onKeyDown consumes the back key first.
     */
    override fun onBackPressed() {
        toDialog()
    }

    /**
     * 添加标题和内容不为空，提示是否保存和编辑
     */
    private fun toDialog() {
        // The confirmation dialog appears only in a writing mode with both fields filled. If
        // either field is empty the screen closes without asking and the typed text is dropped,
        // and view mode always closes directly.
        if (diaryBean?.id == 0 || isEdit) {
            if (!ObjectUtils.isEmpty(findViewById<EditText>(R.id.et_title).text.toString()) && !ObjectUtils.isEmpty(
                    findViewById<EditText>(R.id.et_content).text.toString()
                )
            ) {
                val dialog = QstqDiaryOutDialog(this)
                // Only the dialog's out callback closes the screen from here.
                dialog.setOnSelectClickListence(object : QstqDiaryOutDialog.OnSelectClickListence {
                    override fun out() {
                        finish()
                    }
                })
                dialog.show()
            } else {
                finish()
            }
        } else {
            finish()
        }
    }


    /**
     * Does nothing until a weather is chosen. It then marks the chip selected and shows the bean's
     * icon and name in the accent colour.
     */
    private fun toSelectWeather() {
        if (mQstqWeatherBean == null) {
            return
        }
        findViewById<LinearLayout>(R.id.ll_select_weather).setBackgroundResource(R.drawable.bg_diary_chip_selected)
        findViewById<ImageView>(R.id.iv_add_weather).setImageResource(mQstqWeatherBean!!.iconId)
        findViewById<TextView>(R.id.tv_add_weather).text = mQstqWeatherBean!!.name
        findViewById<TextView>(R.id.tv_add_weather).setTextColor(resources.getColor(R.color.colorAccent))
    }

    /**
     * Does the same as toSelectWeather for the feel chip, using mQstqFeelBean.
     */
    private fun toSelectFeel() {
        if (mQstqFeelBean == null) {
            return
        }
        findViewById<LinearLayout>(R.id.ll_select_feel).setBackgroundResource(R.drawable.bg_diary_chip_selected)
        findViewById<ImageView>(R.id.iv_add_feel).setImageResource(mQstqFeelBean!!.iconId)
        findViewById<TextView>(R.id.tv_add_feel).text = mQstqFeelBean!!.name
        findViewById<TextView>(R.id.tv_add_feel).setTextColor(resources.getColor(R.color.colorAccent))
    }

    /**
     * Clears the row background, hides the default placeholder and shows the chosen image in its
     * place.
     */
    private fun toSelectBg() {
        if (mQstqImageBean == null) {
            return
        }
        findViewById<LinearLayout>(R.id.ll_img).setBackgroundResource(0)
        findViewById<LinearLayout>(R.id.ll_default).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_select).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_select).setImageResource(mQstqImageBean!!.iconId)
    }

    /**
     * The back key goes through toDialog here and is consumed, so the superclass does not run the
     * back handling a second time.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Any other key is passed on to the superclass unchanged.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toDialog()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

}
