/*
 * A Robolectric test of the bottom navigation on MainActivity, for a signed-in user at level 4. It
 * reads the menu titles, then selects each tab and checks the class of the primary navigation
 * fragment after each switch.
 */
package com.cyvano.cet.screens

import androidx.fragment.app.Fragment
import com.cyvano.cet.MainActivity
import com.cyvano.cet.R
import com.cyvano.cet.utils.UserCacheUtil
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The main screen's three tabs, each showing its fragment (through MyFragmentNavigator). */
@RunWith(RobolectricTestRunner::class)
class MainTabsTest {
    /**
     * Menu ids paired with the class name of the fragment each should show, in menu order; the
     * first pair is the tab shown on start.
     */
    private val tabs = listOf(
        R.id.navigation_word to "com.cyvano.cet.ui.word.WordFragment",
        R.id.navigation_learn to "com.cyvano.cet.ui.learning.LearningFragment",
        R.id.navigation_authenticity to "com.cyvano.cet.ui.authenticity.AuthenticityFragment")

    @Before
    fun setUp() {
        Screens.signedOut()
        Screens.signIn("13900000005")
        UserCacheUtil.saveLevel("4")
    }

    @Test
    fun threeTabsEachShowTheirFragment() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val nav = main.findViewById<BottomNavigationView>(R.id.nav_view)
        assertEquals(listOf("单词", "学习", "真题"), (0 until nav.menu.size()).map { nav.menu.getItem(it).title.toString() })

        // The !! makes the test fail at once if no primary navigation fragment is set.
        fun shown(): Fragment = main.supportFragmentManager.primaryNavigationFragment!!
        Screens.idleFor(500)
        assertEquals(tabs[0].second, shown().javaClass.name)
        // Visits tabs 1 and 2, then goes back to tab 0, so returning to the first tab is checked
        // too.
        for ((id, name) in tabs.drop(1) + tabs.first()) {
            nav.selectedItemId = id
            Screens.idleFor(500)
            assertEquals(name, shown().javaClass.name)
            assertTrue(shown().isVisible)
        }
    }
}
