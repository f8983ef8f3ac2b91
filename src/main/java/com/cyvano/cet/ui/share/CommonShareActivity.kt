/*
 * Builds and shares an exam-progress picture card; the card's content depends on the "where from"
 * code passed in the intent. onCreate reads intent extras, fills one of three layouts (learning
 * home card, three-page module pager, key-point card) from user cache and CommonShareViewModel
 * data, then loads the learning-home share data. Only when that data arrives are the four platform
 * buttons wired. A tap runs toShare, which asks for storage permission, then loadQr, which fetches
 * the QR image through Glide and calls share. share snapshots card_share or vp2 into a bitmap via
 * getShareBitmap, draws the QR code and caption onto it, and hands it to ShareHelper.
 */
package com.cyvano.cet.ui.share

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.common.permission.PermissionResultCallback
import com.common.permission.PermissionUtil
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.cyvano.cet.Image.RoundOrCircleImage
import com.cyvano.cet.MainApplication
import com.cyvano.cet.R
import com.cyvano.cet.data.LearningHomeShareData
import com.cyvano.cet.model.CommonShareViewModel
import com.cyvano.cet.repository.DataInstrumentation
import com.cyvano.cet.ui.base.BaseShareActivity
import com.cyvano.cet.utils.ScreenUtil
import com.cyvano.cet.utils.ToastUtils
import com.cyvano.cet.utils.UserCacheUtil
import com.cyvano.cet.utils.share.ShareHelper
import com.cyvano.cet.view.Densities
import com.cyvano.lib_view.ability.AbilityView
import com.lantalio.common.util.log.LogUtils
import com.lantalio.common.util.log.LogVariateUtils

import github.xuqk.kdtablayout.KDTabAdapter
import github.xuqk.kdtablayout.widget.KDTab
import github.xuqk.kdtablayout.widget.KDTabIndicator
import github.xuqk.kdtablayout.widget.indicator.KDRecIndicator
import github.xuqk.kdtablayout.widget.tab.KDColorMorphingTextTab

import kotlinx.android.synthetic.main.activity_common_share.*

import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Screen that renders a share card and sends its snapshot to QQ, Qzone, WeChat or WeChat Moments;
 * showLoading in loadQr is paired with dismissLoading in share's listener callbacks.
 */
class CommonShareActivity : BaseShareActivity() {

    companion object {
        /**
         * Every parameter is optional and is stored under its own extra key; a null extra is later
         * replaced by the default of the matching lazy field, for example an empty evaluation id
         * or authenticity "1".
         */
        fun startActivity(context: Context, evaluationId: String? = null, authenticity: String? = null, keyPointType: String? = null, whereFrom : String? = null) {
            context.startActivity(Intent(context, CommonShareActivity::class.java)
                    .putExtra("EXAMINATION_EVALUATION_ID", evaluationId)
                    .putExtra("EXAMINATION_IS_AUTHENTIC", authenticity)
                    .putExtra("EXAMINATION_KET_POINT_TYPE", keyPointType)
                    .putExtra("EXAMINATION_WHERE_FROM", whereFrom))
        }

        //from字段对应的值，学习首页为，0x02，考点训练0x04，模块训练0x03，单词0x01
        const val FROM_WORDING = "0x01"
        /**
         * The branches in onCreate compare mWhereFrom against these same literal strings rather
         * than the constants.
         */
        const val FROM_LEARNING_HOME = "0x02"
        const val FROM_KEY_POINT = "0x04"
        const val FROM_AUTHENTIC_REPORTING = "0x03"
    }

    /**
     * Unchecked cast of the serializable "data" extra; it stays null when the extra is absent, and
     * the ability chart is then left empty.
     */
    private val mAbilityData by lazy { intent.getSerializableExtra("data") as ArrayList<Float>? }
    private val mWhereFrom by lazy { intent.getStringExtra("EXAMINATION_WHERE_FROM") ?: "" }
    /**
     * "2" selects card_share as the snapshot source and iv_qr as the QR position in share and
     * getShareBitmap; any other value uses vp2 and a computed QR rectangle.
     */
    private val authenticity by lazy { intent.getStringExtra("EXAMINATION_IS_AUTHENTIC") ?: "1"}
    /**
     * Text shown in the middle of the ability chart, "?" when not supplied.
     */
    private val centerText by lazy { intent.getStringExtra("centerText") ?: "?" }
    private val evaluationId by lazy { intent.getStringExtra("EXAMINATION_EVALUATION_ID") ?: "" }
    private val examinationPointType by lazy { intent.getStringExtra("EXAMINATION_KET_POINT_TYPE") ?: "" }
    private val leftDay by lazy { intent.getStringExtra("leftDay") ?: "" }
    /**
     * Built on first use, so every getShareData and getLearningHomeShareData call in onCreate goes
     * through the same instance.
     */
    private val vm by lazy { CommonShareViewModel(DataInstrumentation()) }
    private val viewList = mutableListOf<View>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_share)

        var examintionLevel = ""
        // Maps MainApplication.cetClass "4" or "6" to the Chinese level digit used in titles; any
        // other class yields an empty prefix, so a title would read just "级预测分数".
        examintionLevel = when (MainApplication.cetClass) {
            "4" -> "四"
            "6" -> "六"
            else -> ""
        }
        when (mWhereFrom){
            //考试概览
            "0x02" ->{
                // The learning home card shows avatar, nickname, predicted-score title and days
                // left; the module and key-point sections are hidden so only card_share and the
                // ability chart remain.
                Glide.with(this).load(UserCacheUtil.getUserAvatar()).into(home_iv_user_head)
                home_tv_user_name.text = UserCacheUtil.getNickname()

                home_tv_share_title.text = examintionLevel + "级预测分数"
                home_textView.text = "离"+ examintionLevel  +"级考试"
                tv_exam_day.text = leftDay
                card_share.visibility = View.VISIBLE
                ability_view.visibility = View.VISIBLE
                ll_home_tip.visibility = View.VISIBLE
                ll_module_suit.visibility = View.GONE
                ll_point_content.visibility = View.GONE
            }
            "0x03" -> {
                // The module report is shown as a three-page ViewPager2 instead of the single
                // card, and the pager is only built once the share data is observed.
                ll_module_suit.visibility = View.VISIBLE
                card_share.visibility = View.GONE
                if (evaluationId != null){
                    vm.getShareData(evaluationId,authenticity,examinationPointType)
                            .observe(this, Observer {
                                // Tab captions for the three pages, in page order: score, times,
                                // questions.
                                var list = arrayListOf<String>()
                                list.add("分数")
                                list.add("次数")
                                list.add("题目")
                                tab_layout.setContentAdapter(object : KDTabAdapter() {
                                    override fun getTabCount(): Int = 3

                                    override fun createTab(position: Int): KDTab {
                                        // -1 is opaque white for the selected tab, while
                                        // 0x30ffffff is white with low alpha for unselected tabs.
                                        val tab = KDColorMorphingTextTab(this@CommonShareActivity, list[position])
                                        tab.setSelectedTextColor(-1)
                                        tab.setNormalTextColor(0x30ffffff)
                                        // Tapping a tab moves the pager to the same index, and
                                        // setViewPager2 below keeps tab and page in step when
                                        // swiping.
                                        tab.setOnClickListener {
                                            vp2.setCurrentItem(position)
                                        }
                                        return tab
                                    }

                                    override fun createIndicator(): KDTabIndicator {
                                        val indicator = KDRecIndicator(tab_layout)
                                        indicator.setIndicatorHeight(26f)
                                        indicator.setIndicatorWidth(50f)
                                        // Semi-transparent white rounded rectangle behind the
                                        // selected tab.
                                        indicator.setColor(0x50ffffff)
                                        indicator.setMarginBottom(6f)
                                        indicator.setCornerRadius(6f)
                                        return indicator
                                    }

                                })
                                val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                                    override fun getItemCount(): Int {
                                        return 3
                                    }

                                    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                                        // mView is overwritten on each holder creation, so it
                                        // holds the page inflated last.
                                        mView = LayoutInflater.from(this@CommonShareActivity).inflate(R.layout.activity_common_share_it1, parent, false)
                                        return object : RecyclerView.ViewHolder(mView) {
                                        }
                                    }

                                    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                                        // All three pages share one layout; position picks which
                                        // parts are visible and which labels are used.
                                        val view = holder.itemView
                                        view.findViewById<TextView>(R.id.tv_share_user_name).text = UserCacheUtil.getNickname()
                                        view.findViewById<TextView>(R.id.tv_share_title_name).text = "$examintionLevel" + "级真题训练"
                                        view.findViewById<TextView>(R.id.tv_exam_num).text = "${it.testCount}"
                                        Glide.with(this@CommonShareActivity).load(
                                                UserCacheUtil.getUserAvatar()
                                        ).into(view.findViewById<RoundOrCircleImage>(R.id.module_iv_user_head))
                                        view.findViewById<TextView>(R.id.tv_share_day).text = it.day
                                        view.findViewById<TextView>(R.id.tv_share_year).text = getEnglishMonth(it.month) + it.year
                                        // Page 0 keeps the layout's default label texts; pages 1
                                        // and 2 switch the count label and unit between exams
                                        // taken and questions done.
                                        if (position == 1){
                                            view.findViewById<TextView>(R.id.textView).text = "已考试"
                                            view.findViewById<TextView>(R.id.textView4).text = "次"
                                        } else if(position == 2){
                                            view.findViewById<TextView>(R.id.textView).text = "已做真题"
                                            view.findViewById<TextView>(R.id.textView4).text = "题"
                                        }
                                        // A background is chosen at random on every bind, so a
                                        // rebound page may change its look.
                                        when ((1..4).random()) {
                                            1 -> view.findViewById<ImageView>(R.id.vp_share_content_background).background = view.resources.getDrawable(R.drawable.share_bg_1_1)
                                            2 -> view.findViewById<ImageView>(R.id.vp_share_content_background).background = view.resources.getDrawable(R.drawable.share_bg_3_3)
                                            3 -> view.findViewById<ImageView>(R.id.vp_share_content_background).background = view.resources.getDrawable(R.drawable.share_bg_4_4)
                                            4 -> view.findViewById<ImageView>(R.id.vp_share_content_background).background = view.resources.getDrawable(R.drawable.share_bg_5_5)
                                        }
                                        when (position) {
                                            0 -> {
                                                view.findViewById<ConstraintLayout>(R.id.cl_num).visibility = View.GONE
                                                view.findViewById<AbilityView>(R.id.share_module_ability_view).visibility = View.VISIBLE
                                                // Page 0 shows the ability chart only when ability
                                                // data was passed; otherwise the chart is visible
                                                // but unset.
                                                if (mAbilityData != null) {
                                                    view.findViewById<AbilityView>(R.id.share_module_ability_view).setData(mAbilityData!!)
                                                    view.findViewById<AbilityView>(R.id.share_module_ability_view).setCenterText(centerText, "当前预测分")
                                                    view.findViewById<AbilityView>(R.id.share_module_ability_view).initData(2)
                                                }
                                            }
                                            1,2 -> {
                                                view.findViewById<TextView>(R.id.tv_exam_num).text = "${it.testCount}"
                                                view.findViewById<TextView>(R.id.tv_share_content).text = it.ecount
                                                view.findViewById<TextView>(R.id.tv_chinese_content).text = it.zcount
                                                view.findViewById<ConstraintLayout>(R.id.cl_num).visibility = View.VISIBLE
                                                view.findViewById<AbilityView>(R.id.share_module_ability_view).visibility = View.GONE
                                            }
                                        }
                                    }
                                }
                                vp2.adapter = adapter
                                // With three pages and a limit of three, every page stays created
                                // and laid out, so the pager snapshot in share can include them.
                                vp2.offscreenPageLimit = 3

                                tab_layout.setViewPager2(vp2)
                            })
                }
            }
            //考点检测
            "0x04" -> {
                // The key-point card reuses card_share but hides the ability chart and home tip in
                // favour of the point section filled from the observed data.
                ll_module_suit.visibility = View.GONE
                card_share.visibility = View.VISIBLE
                ability_view.visibility = View.GONE
                ll_home_tip.visibility = View.GONE
                ll_point_content.visibility = View.VISIBLE
                home_tv_share_title.text = examintionLevel+"级考点训练"
                //取head
                Glide.with(this).load(UserCacheUtil.getUserAvatar()).into(home_iv_user_head)
                home_tv_user_name.text = UserCacheUtil.getNickname()

                vm.getShareData(evaluationId,authenticity,examinationPointType)
                        .observe(this, Observer {
                            // Subject name, today's count and total count come from the same
                            // getShareData result used by the module branch.
                            tv_point_title.text = it.subjects
                            point_tv_today_num.text = it.testCount.toString()
                            point_tv_total_num.text = it.inNumber.toString()

                        })

            }
            "0x01" -> {

            }
        }

        // Runs for every entry point; the lambda shows a failure toast, and the observer both
        // fills the date fields and enables sharing.
        vm.getLearningHomeShareData {
                    Toast.makeText(this, "获取分享数据失败", Toast.LENGTH_SHORT).show()
                }
                .observe(this, Observer {shareData ->
                    val list = shareData.date.split("-")
                    list?.let {
                        // The date string is split on "-" and read as year-month-day: the last
                        // part is the day, the second-to-last part goes through getEnglishMonth,
                        // and the first part is the year, so parts "Y","03","D" give a date line
                        // "Mar. Y".
                        home_tv_day.text =  list[list.size-1]
                        home_tv_date.text = getEnglishMonth(list[list.size - 2]) + list[0]
                    }

                    // Share buttons are wired only here, so they do nothing until the learning
                    // home share data has loaded; each call passes that data so its appUrl becomes
                    // the QR source.
                    iv_qq.onClick {
                        toShare(SHARE_MEDIA.QQ,shareData)
                    }

                    iv_qzone.onClick {
                        toShare(SHARE_MEDIA.QZONE,shareData)
                    }

                    iv_wx.onClick {
                        toShare(SHARE_MEDIA.WEIXIN ,shareData)
                    }

                    iv_friends.onClick {
                        toShare(SHARE_MEDIA.WEIXIN_CIRCLE ,shareData)
                    }
                })

        // Picks one of four background pairs at random; the outer and inner backgrounds always
        // come from the same numbered set.
        when ((1..4).random()) {
            1 -> {
                content_background.background = resources.getDrawable(R.drawable.share_bg_1)
                share_content_background.background = resources.getDrawable(R.drawable.share_bg_1_1)
            }
            2 -> {
                content_background.background = resources.getDrawable(R.drawable.share_bg_3)
                share_content_background.background = resources.getDrawable(R.drawable.share_bg_3_3)
            }
            3 -> {
                content_background.background = resources.getDrawable(R.drawable.share_bg_4)
                share_content_background.background = resources.getDrawable(R.drawable.share_bg_4_4)
            }
            4 -> {
                content_background.background = resources.getDrawable(R.drawable.share_bg_5)
                share_content_background.background = resources.getDrawable(R.drawable.share_bg_5_5)
            }
        }

        // The main ability chart is filled only for authenticity "2" with ability data present.
        if (authenticity == "2") {
            if (mAbilityData != null) {
                setAbilityData(mAbilityData!!)
            }
        }


        iv_close.onClick {
            onBackPressed()
        }
    }

    private fun setAbilityData(abilityData: ArrayList<Float>) {
        // The chart needs data and center text before initData(2), which is called last.
        ability_view.setCenterText(centerText, "当前预测分")
        ability_view.setData(abilityData)
        ability_view.initData(2)

    }


    private fun share(platform: SHARE_MEDIA, qrImage: Bitmap?) {
        // Chooses the view to capture: card_share for authenticity "2", the pager for everything
        // else.
        val bitmap = if (authenticity == "2"){
            getShareBitmap(card_share, qrImage)
        }else{
            getShareBitmap(vp2, qrImage)
        }
        // A null bitmap means no view to capture; the user is asked to retry.
        if (bitmap != null) {
            ShareHelper.crete(this)
                    .ofShareType(3)
                    .bitmap(bitmap)
                    .listener(object : UMShareListener {
                        override fun onResult(p0: SHARE_MEDIA?) {
                            //分享成功
                            dismissLoading()
                        }

                        override fun onCancel(p0: SHARE_MEDIA?) {
                            //取消分享
                            dismissLoading()
                        }

                        // Failures hide the loading state, show a toast and log the platform name;
                        // the stack trace is printed only when LogVariateUtils has logging
                        // enabled.
                        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                            dismissLoading()
                            ToastUtils.showToast("分享失败")
                            LogUtils.e("ShareHelper", "分享失败 ${p0?.name}")
                            val instance = LogVariateUtils.getInstance()
                            if (instance.isShowLog && p1 != null) {
                                p1.printStackTrace()
                            }
                        }

                        override fun onStart(p0: SHARE_MEDIA?) {}
                    })
                    .shareTo(platform)
        } else {
            ToastUtils.showToast("生成分享图片失败，请重试")
        }

    }

    /**
     * Returns null only for a null view; otherwise the view is drawn into an RGB_565 bitmap of its
     * current size, and createBitmap throws if that size is zero.
     */
    private fun getShareBitmap(v: View?,qrImage: Bitmap?): Bitmap? {
        if (v == null) {
            return null
        }
        val bitmap = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        // Shifting by the negative scroll offset makes the visible, scrolled part of the view land
        // at the bitmap's origin.
        canvas.translate((-v.scrollX).toFloat(), (-v.scrollY).toFloat())
        v.draw(canvas)
        //画二维码
        if (qrImage != null) {
            val width = ScreenUtil.getScreenWidth(this)
            val height = ScreenUtil.getScreenHeight(this)
            var rectF: Rect
            if (authenticity == "2"){
                // For authenticity "2" the QR image covers the bounds of iv_qr, taken from its
                // left, top, right and bottom.
                rectF = Rect(iv_qr.left,
                        iv_qr.top,
                        iv_qr.right,
                        iv_qr.bottom
                )
            }else{
                // Otherwise the rectangle is placed relative to screen centre and one third of
                // screen height; for a 1080x1920 screen where 50dp is 150px, it spans 690..855
                // horizontally and 700..865 vertically, a 55dp square.
                rectF =Rect(
                        width / 2 + ScreenUtil.dp2px(this, 50f),
                        height / 3 + ScreenUtil.dp2px(this, 20f),
                        width / 2 + ScreenUtil.dp2px(this, 105f),
                        height / 3 + ScreenUtil.dp2px(this, 75f)
                )
            }

            // A null source rectangle scales the whole QR bitmap into rectF.
            canvas.drawBitmap(qrImage,
                    null,
                    rectF,
                    Paint()
            )
            //画字
            val qrPaint = Paint()
            qrPaint.style = Paint.Style.FILL
            qrPaint.color = Color.WHITE
            // 设置绘制文字的大小
            val dp = Densities.dpToPx(this, 10f)
            qrPaint.textSize = dp
            //设置字体对齐方式
            qrPaint.textAlign = Paint.Align.CENTER
            // The caption is centred inside tv_qr's bounds.
            val rect = Rect(
                    tv_qr.left,
                    tv_qr.top,
                    tv_qr.right,
                    tv_qr.bottom
            )
            val fontMetrics = qrPaint.fontMetrics
            val fontTotalHeight = fontMetrics.bottom - fontMetrics.top
            // Moves the baseline so the text's vertical middle sits on the rectangle's centre;
            // with top -30 and bottom 8, total height is 38, offY is 19 - 8 = 11, and the baseline
            // is centerY + 11.
            val offY = fontTotalHeight / 2 - fontMetrics.bottom
            val baseLine = rect.centerY() + offY

            // 绘制文字
            canvas.drawText("长按识别二维码", rect.centerX().toFloat(), baseLine, qrPaint)
        }

        return bitmap
    }


    /**
     * Turns a one- or two-digit month into an English abbreviation with a trailing space, for
     * example "3" or "03" gives "Mar. "; any other string, such as "13" or an empty one, is
     * returned unchanged.
     */
    internal fun getEnglishMonth(month :String) : String{
        return when(month){
            "1","01" -> "Jan. "
            "2","02" -> "Feb. "
            "3","03" -> "Mar. "
            "4","04" -> "Apr. "
            "5","05" -> "May. "
            "6","06" -> "Jun. "
            "7","07" -> "Jul. "
            "8","08" -> "Aug. "
            "9","09" -> "Sept. "
            "10" -> "Oct. "
            "11" -> "Nov. "
            "12" -> "Dec. "
            else -> month
        }


    }

    /**
     * Set in the pager adapter's onCreateViewHolder; reading it before any page is created throws
     * because it is lateinit.
     */
    internal lateinit var mView : View
    private fun toShare(platform: SHARE_MEDIA,shareData: LearningHomeShareData){
        // Both storage permissions must be granted before the QR image is fetched, and no settings
        // dialog is shown on denial.
        PermissionUtil.with(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .setIsShowSettingDialog(false, null)
                .setCallback(object : PermissionResultCallback {
                    override fun onResult(allGranted: Boolean, deniedPermissions: HashMap<String, Boolean>) {
                        if (allGranted) {
                            loadQr(platform,shareData.appUrl)
                        } else {
                            ToastUtils.showToast("分享图片需要文件读写权限，请允许相关权限")
                        }
                    }
                }).run()
    }

    /**
     * Loading is shown first; after that share is reached through exactly one path: the Glide
     * listener, or the direct call at the end.
     */
    private fun loadQr(platform: SHARE_MEDIA, qrUrl: String?) {
        showLoading()
        if (qrUrl != null) {
            // The QR image is requested as a 50dp square bitmap.
            val dp = Densities.dpToPx(this, 50f).toInt()
            //预加载二维码图片
            val submit = Glide.with(this).load(qrUrl)
                    .asBitmap()
                    .listener(object : RequestListener<String, Bitmap> {
                        override fun onException(
                                e: Exception,
                                model: String?,
                                target: Target<Bitmap>,
                                isFirstResource: Boolean
                        ): Boolean {
                            // On a load failure the card is still shared, just without a QR code;
                            // returning false leaves Glide's normal failure handling in place.
                            share(platform, null)
                            return false
                        }

                        override fun onResourceReady(
                                resource: Bitmap?,
                                model: String?,
                                target: Target<Bitmap>,
                                isFromMemoryCache: Boolean,
                                isFirstResource: Boolean
                        ): Boolean {
                            // Passes the loaded QR bitmap to share, where getShareBitmap draws it
                            // onto the snapshot.
                            share(platform, resource)
                            return false
                        }

                    }).preload(dp, dp)
            // When a request was started, its listener calls share, so returning here stops a
            // second share.
            if (submit != null) {
                return
            }
        }
        // Reached when there is no QR URL or no request was started; the card is then shared
        // without a QR code.
        share(platform, null)
    }
}
