/*
 * Shows a swipeable banner of pages and reveals the go_main button only while the last page is
 * selected. Tapping the button opens MainActivity and closes this screen. The pages come from
 * resList through WelcomeBannerAdapter, and the banner is tied to this activity's lifecycle.
 */
package com.cyvano.cet.ui.welcome

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import com.cyvano.cet.MainActivity
import com.cyvano.cet.R
import com.zhpan.bannerview.BannerViewPager

class WelcomeActivity : AppCompatActivity() {

    /**
     * Only the count of entries is used: three entries give three pages, and index 2 is the last
     * one.
     */
    private var resList: Array<String> = arrayOf("", "", "")
    private lateinit var mViewPager: BannerViewPager<String, WelcomeVH>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
        mViewPager = findViewById(R.id.banner_view)
        findViewById<TextView>(R.id.go_main).setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
            // This runs after finish so the exit uses fades instead of the default transition.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
        mViewPager.setAdapter(WelcomeBannerAdapter())
        mViewPager.setLifecycleRegistry(lifecycle)
        mViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // With three entries, only position 2 shows the button, and positions 0 and 1 hide
                // it again when the user swipes back.
                if (position == resList.size - 1) {
                    findViewById<TextView>(R.id.go_main).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.go_main).visibility = View.GONE
                }
            }
        })
        mViewPager.create(resList.toList())
    }
}
