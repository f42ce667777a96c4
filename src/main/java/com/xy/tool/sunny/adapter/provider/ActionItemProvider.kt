/*
 * Supplies the views of an action list item: it inflates the item_action layout and looks up its
 * left, right, center and bottom views by id for the base provider.
 */
package com.xy.tool.sunny.adapter.provider

import android.view.View
import android.view.ViewGroup

import com.base.lib.core.ui.provider.BaseViewProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.tool.sunny.R

class ActionItemProvider : BaseViewProvider() {
    override fun getLeftView(holder: BaseViewHolder): View? {
        return holder.getView(R.id.left_view)
    }

    override fun getRightView(holder: BaseViewHolder): View? {
        return holder.getView(R.id.right_view)
    }

    override fun getCenterView(holder: BaseViewHolder): View? {
        return holder.getView(R.id.center_view)
    }

    override fun getBottomView(holder: BaseViewHolder): View? {
        return holder.getView(R.id.bottom_view)
    }

    /**
     * The layout is inflated against the given parent through the ActivityNavigator helper rather
     * than a LayoutInflater held here.
     */
    override fun createView(parent: ViewGroup): View {
        return com.base.lib.core.ui.util.ActivityNavigator
            .inflate(parent, R.layout.item_action)
    }
}
