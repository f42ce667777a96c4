/*
 * Scans for audio files on a background thread, then lists them in a four-column grid where the
 * user can select files and delete them. initView wires the clicks and calls startScan. When the
 * scan completes, the scanning view is hidden, the content is shown and loadData builds the
 * adapter over foundFiles. Selection lives in each AudioBean's isSelect flag, and refreshCount
 * recounts it after every toggle or deletion. Deletion waits for the storage permission and a
 * confirmation dialog, and the scan subscription is disposed when leaving.
 */
package com.xy.tool.sunny.ui.clean

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.aqi.view.StatusBarHelper
import app.aqi.view.ClickBinder
import app.common.checkPermission
import app.common.showDeleteFileDialog
import app.common.storagePermissions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.talrevo.base.ybuts.ToastUtils
import com.xy.tool.sunny.R
import com.xy.tool.sunny.ui.base.BaseQstqActivity
import com.xy.tool.sunny.ui.clean.adapter.FFAudioAdapter
import com.xy.tool.sunny.ui.clean.bean.AudioBean
import com.xy.tool.sunny.ui.clean.dialog.FFDeleteFileFinishDialog
import com.xy.tool.sunny.ui.clean.utils.FileManager
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class AudioFileActivityFF: BaseQstqActivity() {
    /**
     * Stays null until the scan completes and loadData runs, so every later use goes through safe
     * calls.
     */
    var mAdapter: FFAudioAdapter? = null
    var foundFiles: MutableList<AudioBean> = ArrayList()
    private var mdDisposable: Disposable? = null
    override fun setLayoutId(): Int {
        return R.layout.tt_activity_audio_file
    }

    override fun initData() {

    }

    /**
     * Null or empty input returns without refreshing or showing a dialog. Otherwise a file leaves
     * the list only when FileManager reports it deleted, so failed files stay visible. The finish
     * dialog still shows even if nothing was deleted.
     */
    fun deleteAudio(items: List<AudioBean>?) {
        if (items == null || items.isEmpty()) {
            return
        }
        for (file in items) {
            if (FileManager.getInstance(this).deleteAudio(file)) {
                mAdapter?.data?.remove(file)
            }
        }
        // A full refresh, because the removed items can sit at scattered positions.
        mAdapter?.notifyDataSetChanged()
        refreshCount()
        FFDeleteFileFinishDialog(this).show()
    }

    private fun loadData() {
        mAdapter = FFAudioAdapter(this)
        val layoutManager = GridLayoutManager(this, 4)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
        mAdapter!!.setEmptyView(R.layout.tt_layout_empty)
        mAdapter!!.setNewInstance(foundFiles)
        // Tapping an item flips its selection and updates the count.
        mAdapter!!.setOnItemClickListener{ baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, i: Int ->
            val audioBean = baseQuickAdapter.data[i] as AudioBean
            // For example, with 10 selected, tapping an unselected item only shows the toast,
            // while tapping a selected one drops the count to 9.
            val selectCount = mAdapter?.data?.filter { it.isSelect }?.size
            // At most 10 files can be selected for one deletion
            if (selectCount != null && selectCount >= 10 && !audioBean.isSelect) {
                ToastUtils.showShort("一次最多删除10个文件")
                return@setOnItemClickListener
            }

            audioBean.isSelect = !audioBean.isSelect
            baseQuickAdapter.notifyItemChanged(i)
            refreshCount()
        }
        // Sets the label and button state for the freshly loaded list.
        refreshCount()
    }


    private fun refreshCount() {
        // Null before the adapter exists, which falls into the zero branch.
        val selectCount = mAdapter?.data?.filter { it.isSelect }?.size
        if (selectCount != null && selectCount > 0) {
            findViewById<TextView>(R.id.tv_select_count).text = "已选择${selectCount}个"
            findViewById<TextView>(R.id.tv_clear).isEnabled = true
            findViewById<TextView>(R.id.tv_clear).setTextColor(resources.getColor(R.color.qs_tt_C_FFFFFF))
        } else {
            findViewById<TextView>(R.id.tv_select_count).text = "已选择0个"
            findViewById<TextView>(R.id.tv_clear).isEnabled = false
            findViewById<TextView>(R.id.tv_clear).setTextColor(resources.getColor(R.color.qs_tt_C_FFFFFF))
        }


    }

    private fun startScan() {
        // Emits no items; only completion, or an error turned into completion, matters, so the
        // backpressure strategy never comes into play.
        mdDisposable = Flowable.create(FlowableOnSubscribe<Int> {
            val music = FileManager.getInstance(this).musics
            // Replaces foundFiles by reference; loadData hands this same list to the adapter, so
            // removals through the adapter also change foundFiles.
            foundFiles = music
            // Triggers doOnComplete on the main thread, where the views and adapter are built.
            it.onComplete()
        }, BackpressureStrategy.ERROR)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            // A failed scan ends like an empty one: the list shows its empty view.
            .onErrorResumeNext(Flowable.empty())
            .doOnComplete {
                findViewById<View>(R.id.rl_scaning).visibility = View.GONE
                findViewById<View>(R.id.ll_content).visibility = View.VISIBLE
                loadData()
            }
            .subscribe()
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.attach(this, findViewById<View>(R.id.rl_waste))
        StatusBarHelper.setStatusBarDarkMode(this, true)
        ClickBinder.bindClick(findViewById<View>(R.id.rl_waste), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                onBackPressed()
            }
        })

        ClickBinder.bindClick(findViewById<TextView>(R.id.tv_clear), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                // The selection is read inside the permission callback, so it reflects the state
                // once permission is granted.
                this@AudioFileActivityFF.checkPermission(storagePermissions) {
                    val selectedFiles = mAdapter?.data?.filter {
                        it.isSelect
                    }
                    // The dialog is given the selected count, which is 0 when the adapter is
                    // missing.
                    this@AudioFileActivityFF.showDeleteFileDialog(selectedFiles?.size ?: 0) { deleteAudio(selectedFiles) }
                }
            }

        })


        startScan()
    }

    override fun onBackPressed() {
        // Disposing stops a pending scan from running loadData on a closing screen.
        mdDisposable?.dispose()
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Covers exits that bypass onBackPressed.
        mdDisposable?.dispose()
    }
}
