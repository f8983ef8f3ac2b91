/*
 * Shows the user's profile screen: nickname, avatar, exam level, VIP status, exam-card entry and
 * links to related screens. onCreate wires the click listeners in initView, registers with
 * EventBus, and then observes the view model's user data twice. queryUserinfo caches the level and
 * fills the level label, while getData fills every section from the same data. The EventBus
 * handlers refresh the level and avatar from UserCacheUtil, or rerun getData when a level-change
 * string is posted. The up flag, set in onPause, makes onResume rerun initView only after the
 * screen was paused.
 */
package com.cyvano.cet.ui.mine

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.activity.viewModels
import androidx.cardview.widget.CardView

import com.bumptech.glide.Glide
import com.cyvano.cet.Image.RoundOrCircleImage
import com.cyvano.cet.MyLog
import com.cyvano.cet.R
import com.cyvano.cet.model.UserInfoMineViewModel
import com.cyvano.cet.permission.PermissionManagerCompat
import com.cyvano.cet.repository.DataInstrumentation
import com.cyvano.cet.utils.UserCacheUtil
import com.cyvano.cet.utils.UserUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineActivity : AppCompatActivity() {
    private var popupView: View? = null
    private var popupWindow: PopupWindow? = null
    private var animation: TranslateAnimation? = null
    private lateinit var imageView: RoundOrCircleImage
    /**
     * Set in onPause and cleared in onResume, so initView reruns on a resume that follows a pause
     * but not on the first resume after onCreate.
     */
    var up:Boolean=false
    /**
     * Filled by the getData observer. Until data arrives it stays empty, and the kaitong click
     * does nothing.
     */
    var buyVipUrl = ""
    /**
     * Built lazily through a factory given a new DataInstrumentation. getData and updateData share
     * this instance.
     */
    val viewModel: UserInfoMineViewModel by viewModels { UserInfoMineViewModel.UserInfoMineModelFactory(DataInstrumentation()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mine)

        initView()
        // Registered after initView and before any data is observed. The matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this)

        queryUserinfo()
        getData(viewModel)
    }

    /**
     * Fills the profile, VIP and exam card sections from the user info.
     */
    private fun getData(viewModel: UserInfoMineViewModel) {
        // Each call registers another observer tied to this activity's lifecycle. Every later
        // emission of the data reruns the whole block and rebinds all click listeners.
        viewModel.getData().observe(this, { data ->
            buyVipUrl = data.buyVipUrl
            // A null nickname falls back to a fixed greeting instead of an empty label.
            if (data.nickName == null) {
                findViewById<TextView>(R.id.name).text = "Hi,Koala"
            } else {
                findViewById<TextView>(R.id.name).setText(data.nickName)
            }
            findViewById<TextView>(R.id.tv_level).text = UserUtil.getEnLevelText(data.cetLevel)
            // If the avatar URL fails to load, the bundled morentouxiang drawable is shown.
            Glide.with(this).load(data.imgUrl).centerCrop().error(R.drawable.morentouxiang).into(findViewById<RoundOrCircleImage>(R.id.head))
            // A hasVip of "0" selects the non-VIP layout: the kaitong purchase button is shown and
            // the VIP badge, end date and see_add are hidden. Any other value takes the VIP
            // branch.
            if (data.hasVip == "0") {
                findViewById<TextView>(R.id.title_name).text = data.title
                findViewById<TextView>(R.id.xiangshou).text = data.titleDesc
                findViewById<TextView>(R.id.kaitong).visibility = View.VISIBLE
                findViewById<TextView>(R.id.vip_end).visibility = View.GONE
                findViewById<ImageView>(R.id.vip_img).visibility = View.GONE
                findViewById<TextView>(R.id.see_add).visibility = View.GONE
            } else {
                findViewById<ImageView>(R.id.vip_img).visibility = View.VISIBLE
                findViewById<TextView>(R.id.vip_end).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.vip_img).visibility = View.VISIBLE
                // The end time is shown as received, with a fixed suffix appended.
                findViewById<TextView>(R.id.vip_end).text = "${data.vipEndTime}日到期"
                findViewById<TextView>(R.id.title_name).text = data.title
                findViewById<TextView>(R.id.xiangshou).text = data.titleDesc
                findViewById<TextView>(R.id.kaitong).visibility = View.GONE
                findViewById<TextView>(R.id.shdz).visibility = View.VISIBLE
                findViewById<TextView>(R.id.ljlq).visibility = View.VISIBLE
                // This is the default VIP state: ljlq stays visible and opens HarvestActivity with
                // qqUrl. The vipState checks below may hide it again.
                findViewById<TextView>(R.id.ljlq).setOnClickListener {
                    val intent = Intent()
                    intent.setClass(this, HarvestActivity::class.java)
                    intent.putExtra("qqurl", data.qqUrl)
                    startActivity(intent)

                }
                // A vipState of "2" swaps ljlq for see_add, which opens QueryAddressActivity. "3"
                // shows copy_numbers and hides the other actions. "4" hides copy_numbers, kaitong,
                // ljlq and see_add. Any other value keeps the default set up above, and shdz stays
                // visible in all VIP states.
                if (data.vipState == "2") {
                    findViewById<TextView>(R.id.ljlq).visibility = View.GONE
                    findViewById<TextView>(R.id.see_add).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.title_name).text = data.title
                    findViewById<TextView>(R.id.xiangshou).text = data.titleDesc
                    findViewById<TextView>(R.id.see_add).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.see_add).setOnClickListener {
                        val intent = Intent()
                        intent.setClass(this, QueryAddressActivity::class.java)
                        intent.putExtra("qqurl", data.qqUrl)
                        startActivity(intent)
                    }
                } else if (data.vipState == "3") {
                    findViewById<TextView>(R.id.see_add).visibility = View.GONE
                    findViewById<TextView>(R.id.copy_numbers).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.ljlq).visibility = View.GONE
                    findViewById<TextView>(R.id.kaitong).visibility = View.GONE
                    findViewById<TextView>(R.id.title_name).text = data.title
                    findViewById<TextView>(R.id.xiangshou).text = data.titleDesc
                } else if (data.vipState == "4") {
                    findViewById<TextView>(R.id.title_name).text = data.title
                    findViewById<TextView>(R.id.xiangshou).text = data.titleDesc
                    findViewById<TextView>(R.id.copy_numbers).visibility = View.GONE
                    findViewById<TextView>(R.id.kaitong).visibility = View.GONE
                    findViewById<TextView>(R.id.ljlq).visibility = View.GONE
                    findViewById<TextView>(R.id.see_add).visibility = View.GONE

                }
            }

            // A hasCetCard of "0" labels the card for entry and opens AdmissionActivity. Any other
            // value opens QueryCardActivity to view the stored card.
            if (data.hasCetCard == "0") {
                findViewById<TextView>(R.id.look).text = "待录入"
                findViewById<CardView>(R.id.cardview).setOnClickListener {
                    val intent = Intent()
                    intent.setClass(this, AdmissionActivity::class.java)
                    startActivity(intent)
                }

            } else {
                findViewById<TextView>(R.id.look).text = "查看"
                findViewById<CardView>(R.id.cardview).setOnClickListener {
                    val intent = Intent()
                    intent.setClass(this, QueryCardActivity::class.java)
                    startActivity(intent)
                }
            }

            findViewById<RelativeLayout>(R.id.user_guide).setOnClickListener {
                // The guide URL is passed under the extra key "video_id".
                startActivity(Intent(this, UserGuideActivity::class.java).putExtra("video_id", data.guideUrl))
            }
        })

        PermissionManagerCompat.newInstance(this)
    }

    private fun initView() {
        findViewById<ImageView>(R.id.mine_back).setOnClickListener {
            finish()
        }
        imageView = findViewById(R.id.head)
        // Tapping the avatar opens the profile editor. The updateNickname event handled below
        // refreshes the avatar when the user returns from it.
        imageView.setOnClickListener() {
            val intent = Intent()
            intent.setClass(this, UserInfoEditingActivity::class.java)
            startActivity(intent)
        }
        findViewById<View>(R.id.about).setOnClickListener {
            val intent = Intent()
            intent.setClass(this, AboutInformationActivity::class.java)
            startActivity(intent)
        }

        findViewById<RelativeLayout>(R.id.relative_level).setOnClickListener {
            val intent = Intent()
            intent.setClass(this, EnglishLevelActivity::class.java)
            startActivity(intent)
        }

        // The URL check keeps taps from doing anything before getData has supplied a purchase URL.
        findViewById<TextView>(R.id.kaitong).setOnClickListener {
            if (!TextUtils.isEmpty(buyVipUrl)) {
                PaymentActivity.startActivity(this, "4", buyVipUrl)
            }
        }

        findViewById<CardView>(R.id.record).setOnClickListener {
            startActivity(Intent(this, RecordTestActivity::class.java))
        }
        queryUserinfo();
    }


    /**
     * Caches the user's level and shows it in the level label.
     */
    private fun queryUserinfo() {
        // The local delegate resolves through this activity's ViewModelStore, so it gets the same
        // UserInfoMineViewModel instance as the viewModel field.
        val viewModel: UserInfoMineViewModel by viewModels { UserInfoMineViewModel.UserInfoMineModelFactory(DataInstrumentation()) }
        viewModel.getData().observe(this, { data ->
            UserCacheUtil.saveLevel(data.cetLevel)
            val tvLevel: TextView = findViewById(R.id.tv_level)
            tvLevel.text = UserUtil.getEnLevelText(data.cetLevel)
        })
    }


    override fun onPause() {
        super.onPause()
        // Any pause, for example opening one of the linked screens, marks the listeners and
        // observers to be set up again on return.
        up=true
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy so no event reaches the handlers after the views are
        // gone.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
    override fun onResume() {
        super.onResume()
        // Example: create then resume skips this block because up is false; pause then resume runs
        // initView once and resets up.
        if(up) {
            initView()
            up = false
        }
    }

    /**
     * Both updateState and updateUrl subscribe to UpdateEvent, so each posted event reaches both.
     * On "updateNickname" this one reloads the level label from the cache, and any other name is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateState(event: UpdateEvent) {
        val eventName = event.eventName
        when (eventName) {
            "updateNickname" -> {
                val tvLevel: TextView = findViewById(R.id.tv_level)
                tvLevel.text = UserUtil.getEnLevelText(UserCacheUtil.getEnLevel())
            }
        }
    }

    /**
     * Reloads the avatar from the cache after the profile was edited.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUrl(event: UpdateEvent) {
        val eventName = event.eventName
        when (eventName) {
            "updateNickname" -> {
                // The avatar comes from the cache rather than the view model. Unlike getData, no
                // error drawable is set here.
                Glide.with(this).load(UserCacheUtil.getUserAvatar()).centerCrop().into(findViewById<RoundOrCircleImage>(R.id.head))
            }
        }
    }

    /**
     * Reloads the user info when the CET level was changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateData(event: String) {
        MyLog.e("xyz----")
        // This handler receives every String posted on the bus. Only "update_cet_level" triggers a
        // reload, which adds another observer through getData.
        when (event) {
            "update_cet_level" -> {
                getData(viewModel)
            }
        }
    }


}
