/*
 * Serves a fixed list of fragments as ViewPager2 pages, in list order, tied to the activity's
 * lifecycle.
 */
package com.xy.tool.sunny.ui.adress

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter

/** Pages of a ViewPager2 over a fixed list of fragments. */
class BangBaseFragmentAdapter(
    activity: FragmentActivity,
    fm: FragmentManager,
    private val fragments: ArrayList<Fragment>
) : FragmentStateAdapter(fm, activity.lifecycle) {

    /**
     * The page count follows the list's size.
     */
    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment = fragments[position]
}
