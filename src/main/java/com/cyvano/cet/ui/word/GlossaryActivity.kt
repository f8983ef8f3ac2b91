/*
 * Hosts three VocabularyFragment pages in a ViewPager linked to a tab bar labelled mastered, vague
 * and not mastered. The "index" extra chooses the page shown first.
 */
package com.cyvano.cet.ui.word

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.cyvano.cet.R

class GlossaryActivity : AppCompatActivity() {

    private val fragments = ArrayList<Fragment>()
    private var fragmentPagerAdapter: FragmentPagerAdapter? = null
    private var tv: TextView? = null
    private var tab : Tablayout? = null
    private var vp :ViewPager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_glossary)
        findViewById<ImageView>(R.id.fin).setOnClickListener {
            finish()
        }
        initView()
        getData()
    }

    private fun finishFragmentSwipe() {
        // This cast relies on every entry in fragments being a VocabularyFragment, which initView
        // guarantees.
        vp?.let {
            (fragments[it.currentItem] as VocabularyFragment).finishRefresh()
        }
    }

    private fun initView() {
        tv = findViewById(R.id.title) as TextView
        tab = findViewById(R.id.tab) as Tablayout
        vp = findViewById(R.id.vp) as ViewPager
        val tabTextList = ArrayList<String>()
        tabTextList.add("掌握")
        tabTextList.add("模糊")
        tabTextList.add("未掌握")
        tabTextList.forEachIndexed { index, _ ->
            val fragment = VocabularyFragment()
            // Tab indices 0 to 2 become page types 1 to 3.
            fragment.putPageTypeArguments(index + 1)
            fragments.add(fragment)
        }
        fragmentPagerAdapter = FragmentPagerAdapter(supportFragmentManager,fragments,tabTextList)
        vp!!.adapter = fragmentPagerAdapter
        tab!!.setViewPager(vp)
        // A limit equal to the page count keeps all three fragments alive while swiping.
        vp?.offscreenPageLimit = fragments.size
        // Without the extra, the first tab is shown.
        val index = intent.getIntExtra("index", 0)
        vp?.currentItem = index
    }

    fun getData() {
    }
}
