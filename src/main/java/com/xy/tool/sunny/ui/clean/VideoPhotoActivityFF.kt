/*
 * Scans storage for videos, photos or both, as picked by the "file_type" extra, then lists them in
 * a four-column selectable grid and deletes the chosen files after a storage permission check and
 * a confirmation. initView sets the title, binds the back and clear clicks and calls startScan.
 * startScan fills foundFiles on an io thread and, when it completes on the main thread, swaps the
 * scanning layout for the content and calls loadData, which builds the adapter over foundFiles.
 * Selection lives in each VideoPhoto's isSelect flag, and refreshCount recounts it after every
 * toggle or deletion.
 */
package com.xy.tool.sunny.ui.clean

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.aqi.view.StatusBarHelper
import app.aqi.view.ClickBinder
import app.common.checkPermission
import app.common.loadGGNativeAd
import app.common.showDeleteFileDialog
import app.common.storagePermissions
import com.talrevo.base.ybuts.ToastUtils
import com.talrevo.base.yuts.YMmkvUtils
import com.xy.tool.sunny.R
import com.xy.tool.sunny.ui.base.BaseQstqActivity
import com.xy.tool.sunny.ui.clean.adapter.FFVideoPhotoAdapter
import com.xy.tool.sunny.ui.clean.bean.VideoPhoto
import com.xy.tool.sunny.ui.clean.dialog.FFDeleteFileFinishDialog
import com.xy.tool.sunny.ui.clean.utils.FileManager
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList

class VideoPhotoActivityFF : BaseQstqActivity() {
    /**
     * Set in initView from the intent, defaulting to 1 when the extra is absent; a value other
     * than 1, 2 or 3 leaves the title unset and makes the scan add nothing.
     */
    var file_type: Int? = null
    /**
     * Holds the scan subscription so onBackPressed can dispose of it.
     */
    var mdDisposable: Disposable? = null

    var foundFiles: MutableList<VideoPhoto> = ArrayList()

    var mAdapter: FFVideoPhotoAdapter? = null

    override fun setLayoutId(): Int {
        return R.layout.activity_video_photo_ff
    }

    override fun initData() {

    }

    /**
     * Null or empty input returns before the finish dialog is shown. A file leaves the adapter's
     * list only when FileManager reports it deleted; a failed one stays listed with isSelect still
     * true, so it is still counted. The finish dialog is shown even if some deletions failed.
     */
    fun deleteVideoPhoto(photos: List<VideoPhoto>?) {
        if (photos == null || photos.isEmpty())
            return

        photos.forEach {
            if (FileManager.getInstance(this@VideoPhotoActivityFF).deleteVideoPhoto(it)) {
                mAdapter?.data?.remove(it)
            }
        }
        // One full refresh after the loop, because several rows may have been removed at different
        // positions.
        mAdapter?.notifyDataSetChanged()
        refreshCount()

        FFDeleteFileFinishDialog(this).show()
    }

    private fun loadData() {
        loadGGNativeAd(findViewById<FrameLayout>(R.id.fl_g_a)) {

        }

        mAdapter = FFVideoPhotoAdapter(this@VideoPhotoActivityFF)
        val layoutManager = GridLayoutManager(this@VideoPhotoActivityFF, 4)
        layoutManager.orientation = GridLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
        // The empty layout is shown when the scan found nothing or ended early on an error.
        mAdapter?.setEmptyView(R.layout.layout_video_photo_empty)
        mAdapter?.setNewInstance(foundFiles)

        mAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = (adapter.data[position] as VideoPhoto)
            val selectedCount: Int? = mAdapter?.data?.filter { it.isSelect }?.size
            // This caps the selection at 10: with 10 selected, tapping an unselected item only
            // shows the toast, while tapping a selected one still deselects it, leaving 9.
            if (selectedCount != null && selectedCount >= 10 && !item.isSelect) {
                ToastUtils.showShort("一次最多删除10个文件")
            } else {
                item.isSelect = !item.isSelect
                adapter.notifyItemChanged(position)
                refreshCount()
            }
        }

        // Sets the counter and the clear button for the new list, which starts with nothing
        // selected unless the scanned items already carry isSelect.
        refreshCount()
    }

    private fun refreshCount() {
        val selectedCount: Int? = mAdapter?.data?.filter { it.isSelect }?.size
        // Before loadData creates the adapter the count is null and is treated as zero, so the
        // clear button stays disabled.
        if (selectedCount == null || selectedCount <= 0) {
            findViewById<TextView>(R.id.tv_select_count).setText("已选择0张")
            findViewById<TextView>(R.id.tv_clear).setEnabled(false)
            findViewById<TextView>(R.id.tv_clear).setTextColor(resources.getColor(R.color.clean_clear_text))
        } else {
            // For example, three selected items produce the text with 3 and enable the clear
            // button.
            findViewById<TextView>(R.id.tv_select_count).setText("已选择${selectedCount}张")
            findViewById<TextView>(R.id.tv_clear).setEnabled(true)
            findViewById<TextView>(R.id.tv_clear).setTextColor(resources.getColor(R.color.clean_clear_text))
        }
    }

    private fun startScan() {
        // Runs on an io thread and fills foundFiles directly; foundFiles is only handed to the adapter in
        // loadData, after completion on the main thread, so the list is not shown while it is
        // still being filled.
        mdDisposable = Flowable.create<Int?>({
            // file_type: 1 = videos and photos, 2 = photos, 3 = videos
            when (file_type) {
                1 -> {
                    foundFiles.addAll(FileManager.getInstance(this@VideoPhotoActivityFF).videos)
                    foundFiles.addAll(FileManager.getInstance(this@VideoPhotoActivityFF).photos)
                }
                2 -> {
                    foundFiles.addAll(FileManager.getInstance(this@VideoPhotoActivityFF).photos)
                }
                3 -> {
                    foundFiles.addAll(FileManager.getInstance(this@VideoPhotoActivityFF).videos)
                }
            }
            it.onComplete()
        }, BackpressureStrategy.ERROR).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            // A failed scan ends with what was found before it failed, or an empty list.
            .onErrorResumeNext(Flowable.empty())
            .doOnComplete {
                findViewById<RelativeLayout>(R.id.rl_scaning).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_content).visibility = View.VISIBLE
                loadData()
            }
            .subscribe()
    }

    override fun initView(savedInstanceState: Bundle?) {
        YMmkvUtils.set("isFirst", true)
        YMmkvUtils.set("isFirst2", true)
        StatusBarHelper.attach(this@VideoPhotoActivityFF, findViewById<RelativeLayout>(R.id.rl_waste))
        StatusBarHelper.setStatusBarDarkMode(this@VideoPhotoActivityFF, true)
        // A missing extra gives 1, the videos-and-photos mode.
        file_type = intent?.getIntExtra("file_type", 1)
        when (file_type) {
            1 -> {
                findViewById<TextView>(R.id.tv_title).setText("视频、图片专清")
            }
            2 -> {
                findViewById<TextView>(R.id.tv_title).setText("图片专清")
            }
            3 -> {
                findViewById<TextView>(R.id.tv_title).setText("短视频专清")
            }
        }

        // Both the back area and the system back button go through onBackPressed, so either one
        // disposes of a running scan.
        ClickBinder.bindClick((findViewById<RelativeLayout>(R.id.rl_waste)), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                onBackPressed()
            }
        })

        ClickBinder.bindClick((findViewById<TextView>(R.id.tv_clear)), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                this@VideoPhotoActivityFF.checkPermission(storagePermissions) {
                    // The selection is read once storage access is granted and passed unchanged
                    // to the count confirmation and then to the delete.
                    val selectedFiles = mAdapter?.data?.filter { it.isSelect }
                    // A missing adapter gives a count of 0 and a null list, which deleteVideoPhoto
                    // ignores.
                    val count: Int = selectedFiles?.size ?: 0
                    this@VideoPhotoActivityFF.showDeleteFileDialog(count) { deleteVideoPhoto(selectedFiles) }
                }
            }
        })

        startScan()
    }

    override fun onBackPressed() {
        // Disposing of the scan before it completes stops doOnComplete from running, so loadData
        // is not called on a closing activity.
        if (mdDisposable != null) {
            mdDisposable?.dispose()
        }

        super.onBackPressed()
    }
}
