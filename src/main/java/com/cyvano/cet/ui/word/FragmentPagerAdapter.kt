/*
 * Serves a fixed list of fragments to a ViewPager, one page per entry, with the title at the same
 * index; only the current page's fragment is resumed.
 */
package com.cyvano.cet.ui.word

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Pages of fixed fragments, each with its tab title.
 */
class FragmentPagerAdapter(
    fm: FragmentManager,
    private val fragments: List<Fragment>,
    private val titles: List<String>
) : androidx.fragment.app.FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    /**
     * The page count comes from fragments alone, so titles needs an entry for every fragment
     * index.
     */
    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
