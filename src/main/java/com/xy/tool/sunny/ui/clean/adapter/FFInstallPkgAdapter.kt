/*
 * Binds FileBean rows for package files. Each row shows an icon, a name, a formatted size and a
 * selection mark. The icon comes from item.drawable when one is set. Otherwise getApkIcon parses
 * the archive at item.path, and the launcher mipmap is used when that gives nothing.
 */
package com.xy.tool.sunny.ui.clean.adapter

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.tool.sunny.R
import com.xy.tool.sunny.ui.clean.bean.FileBean
import com.xy.tool.sunny.util.FileSizeFormatter

class FFInstallPkgAdapter(context: Context) :
    BaseQuickAdapter<FileBean, BaseViewHolder>(R.layout.item_ff_inspkg) {
    /**
     * Returns the icon declared in the package archive at sourceDir. It returns null when the
     * archive cannot be parsed or when loading the icon runs out of memory.
     */
    fun getApkIcon(context: Context, sourceDir: String?): Drawable? {
        val pm = context.packageManager
        val info = pm.getPackageArchiveInfo(sourceDir, PackageManager.GET_ACTIVITIES)
        if (info != null) {
            val appInfo = info.applicationInfo
            // Both source paths are pointed at the archive file, so loadIcon resolves the icon
            // resource from that file.
            appInfo.sourceDir = sourceDir
            appInfo.publicSourceDir = sourceDir
            try {
                // An OutOfMemoryError while decoding a large icon is swallowed, and control falls
                // through to return null.
                return appInfo.loadIcon(pm)
            } catch (e: OutOfMemoryError) {
            }
        }
        return null
    }

    override fun convert(holder: BaseViewHolder, item: FileBean) {
        val item_icon = holder.getView<ImageView>(R.id.item_icon)
        val ivSelect = holder.getView<ImageView>(R.id.iv_select)
        if (item.drawable != null) {
            item_icon.setImageDrawable(item.drawable)
        } else {
            // Here `context` is the base adapter's own property, because the constructor parameter
            // is not stored. The decoded icon is not written back to the item, so the archive is
            // parsed again on every bind of that row.
            val icon: Drawable? = getApkIcon(context, item.path)
            if (icon != null) {
                item_icon.setImageDrawable(icon)
            } else {
                item_icon.setImageResource(R.mipmap.ic_launcher)
            }
        }

        holder.setText(R.id.item_title, item.name)
        holder.setText(R.id.tv_size, FileSizeFormatter.formatSize(item.size).toString())
        ivSelect.isSelected = item.isSelect
    }
}
