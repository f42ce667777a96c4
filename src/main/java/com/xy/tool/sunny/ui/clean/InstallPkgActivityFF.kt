/*
 * Scans storage for APK files on an IO thread, then shows them in a list where the user can select
 * up to 10 and delete them. initView binds the back and clear buttons and starts the scan last.
 * When the scan completes, the main thread swaps the progress layout for the content layout and
 * calls loadData, which wraps the scanned list in the adapter. Every selection change and deletion
 * goes through refreshCount, which keeps the counter text and the clear button's enabled state in
 * step with the adapter's selected items.
 */
package com.xy.tool.sunny.ui.clean

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.aqi.view.StatusBarHelper
import app.aqi.view.ClickBinder
import app.common.checkPermission
import app.common.loadGGNativeAd
import app.common.showDeleteFileDialog
import app.common.storagePermissions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.talrevo.base.ybuts.ToastUtils
import com.xy.tool.sunny.R
import com.xy.tool.sunny.ui.base.BaseQstqActivity
import com.xy.tool.sunny.ui.clean.adapter.FFInstallPkgAdapter
import com.xy.tool.sunny.ui.clean.bean.FileBean
import com.xy.tool.sunny.ui.clean.dialog.FFDeleteFileFinishDialog
import com.xy.tool.sunny.ui.clean.utils.FileManager
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import com.chad.library.adapter.base.listener.OnItemClickListener

class InstallPkgActivityFF : BaseQstqActivity() {
    /**
     * Replaced wholesale by the scan result on the IO thread; loadData reads it only after the
     * scan completes, so the adapter receives the scanned list.
     */
    private var files: MutableList<FileBean> = java.util.ArrayList<FileBean>()
    private var mAdapter: FFInstallPkgAdapter? = null
    /**
     * Kept so onBackPressed can cancel a running scan before its completion callback touches
     * views.
     */
    private var mdDisposable: Disposable? = null

    override fun setLayoutId(): Int {
        return R.layout.sunny_act_install_pkg
    }

    override fun initData() {
    }

    /**
     * Null or empty input returns before the dialog is shown. Only files whose deletion reports
     * true leave the list, so failed ones stay visible. The finish dialog appears even if no file
     * was deleted.
     */
    fun deleteAPKFile(list: List<FileBean>?) {
        if(list.isNullOrEmpty()){
            return
        }

        for (file in list) {
            if(FileManager.getInstance(this).deleteApk(file)){
                // The list comes from the adapter's own data, so the same instances are found and
                // removed here.
                mAdapter?.data?.remove(file)
            }
        }
        // Several positions may vanish in one pass, so the whole list is refreshed rather than
        // single items.
        mAdapter?.notifyDataSetChanged()
        refreshCount()

        FFDeleteFileFinishDialog(this).show()

    }

    private fun loadData() {
        loadGGNativeAd(findViewById<FrameLayout>(R.id.fl_g_a)) {

        }
        // Built only after the scan, so a run with no APKs shows the empty view set below.
        mAdapter = FFInstallPkgAdapter(this)

        findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(this@InstallPkgActivityFF)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
        mAdapter!!.setEmptyView(R.layout.sunny_app_empty_view)
        mAdapter!!.setNewInstance(files)
        mAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                val apkFile = adapter.data[position] as FileBean
                val currentSelectCount = mAdapter?.data?.filter { it.isSelect }?.size
                // The cap applies only when adding a selection. For example, with 10 items
                // selected, tapping an unselected item shows the toast, but tapping a selected one
                // still deselects it and drops the count to 9.
                if (currentSelectCount != null && currentSelectCount >= 10 && !apkFile.isSelect) {
                    ToastUtils.showShort("一次最多删除10个文件")
                } else {

                    apkFile.isSelect = !apkFile.isSelect
                    adapter.notifyItemChanged(position)
                    refreshCount()
                }

            }
        })

        refreshCount()
    }

    private fun refreshCount() {
        // Null before loadData creates the adapter; that case falls into the zero branch, so the
        // clear button stays disabled.
        val count = mAdapter?.data?.filter { it.isSelect }?.size
        if (count != null && count > 0) {
            findViewById<TextView>(R.id.tv_select_count).text = "已选择${count}个"
            findViewById<TextView>(R.id.tv_clear).isEnabled = true
            findViewById<TextView>(R.id.tv_clear).setTextColor(resources.getColor(R.color.sunny_color_5c7fe0))
        } else {
            findViewById<TextView>(R.id.tv_select_count).text = "已选择0个"
            findViewById<TextView>(R.id.tv_clear).isEnabled = false
            findViewById<TextView>(R.id.tv_clear).setTextColor(resources.getColor(R.color.sunny_color_5c7fe0))
        }
    }

    /**
     * The source emits no items, only completion, so the backpressure strategy never takes effect.
     */
    private fun startScan() {
        mdDisposable =
            Flowable.create<Int>(FlowableOnSubscribe { it ->
                // 1 = APK 文件类型
                files = FileManager.getInstance(this).getFilesByType(1)
                it.onComplete()
            }, BackpressureStrategy.ERROR)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                // A failed scan ends like an empty one: the list shows its empty view.
                .onErrorResumeNext(Flowable.empty())
                .doOnComplete {
                    // observeOn puts this callback on the main thread, which makes these view
                    // changes possible here.
                    findViewById<RelativeLayout>(R.id.rl_scaning).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_content).visibility = View.VISIBLE
                    loadData()
                }.subscribe()


    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.attach(
            this, findViewById<RelativeLayout>(R.id.rl_waste)
        )
        StatusBarHelper.setStatusBarDarkMode(
            this, true
        )
        ClickBinder.bindClick(
            findViewById<RelativeLayout>(R.id.rl_waste),
            object : ClickBinder.OnEventClickListener {
                override fun onEventClick() {
                    onBackPressed()
                }
            })

        ClickBinder.bindClick(
            findViewById<TextView>(R.id.tv_clear),
            object : ClickBinder.OnEventClickListener {
                override fun onEventClick() {
                    this@InstallPkgActivityFF.checkPermission(storagePermissions) {
                        // The selection is captured once, so the dialog's count and the files
                        // deleted are the same list.
                        val select = mAdapter?.data?.filter { it.isSelect }
                        this@InstallPkgActivityFF.showDeleteFileDialog(select?.size ?: 0) {
                            // 删除选中的安装包
                            deleteAPKFile(select)
                        }
                    }
                }

            })
        // Called after the click bindings so the screen is interactive while scanning.
        startScan()
    }

    override fun onBackPressed() {
        // Disposing before finishing stops a pending completion from running loadData on a closing
        // activity.
        mdDisposable?.dispose()
        super.onBackPressed()


    }
}
