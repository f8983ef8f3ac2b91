/*
 * Builds a shareable daily-word card and sends it to a social platform as an image. onCreate picks
 * a random background, fills in the user's name and avatar, and then asks the model for share
 * data. That data, either fresh or from the cache, fills in the date, the word, its first meaning
 * and the two counts. A draw listener keeps a rounded snapshot of the card in a preview view. A
 * share tap asks for storage permissions, preloads the QR code, and renders the card with the QR
 * and a caption into a bitmap for ShareHelper; loadQr shows the loading indicator, and share
 * callbacks or onResume hide it.
 */
package com.cyvano.cet.ui.word

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.viewModels
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.common.immersionbar.ImmersionBar
import com.common.permission.PermissionResultCallback
import com.common.permission.PermissionUtil
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.cyvano.cet.R
import com.cyvano.cet.Image.RoundOrCircleImage
import com.cyvano.cet.data.RecommendWord
import com.cyvano.cet.data.WordShareData
import com.cyvano.cet.model.WordModel
import com.cyvano.cet.repository.DataInstrumentation
import com.cyvano.cet.ui.base.BaseShareActivity
import com.cyvano.cet.ui.examination.scan.DensityUtil
import com.cyvano.cet.utils.RoundImageDrawable
import com.cyvano.cet.utils.ToastUtils
import com.cyvano.cet.utils.UserCacheUtil
import com.cyvano.cet.utils.share.ShareHelper
import com.cyvano.cet.view.Densities
import com.lantalio.common.util.log.LogUtils
import com.lantalio.common.util.log.LogVariateUtils

import org.jetbrains.anko.sdk27.coroutines.onClick

import java.util.HashMap

class WordTrainShareActivity : BaseShareActivity() {

    /**
     * 当前分享卡片使用的装饰图片资源ID
     */
    var psdResourceId = 0

    private val word: RecommendWord by lazy { intent.getSerializableExtra("recommendBean") as RecommendWord }

    private var loadHeadFinish = false

    /**
     * Stays null until the observer in getShareData gets data from the model or the cache; toShare
     * treats null as "not loaded yet" and fetches again.
     */
    private var mShareData: WordShareData? = null

    /**
     * Scoped to this activity through viewModels; the factory, with a new DataInstrumentation,
     * runs only when the model is first needed.
     */
    val model: WordModel by viewModels {
        WordModel.Factory(DataInstrumentation())
    }

    /**
     * setContentView must run before initView looks up views, and getShareData comes last so that
     * updateViewByData overwrites the "-" placeholders initView sets.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_word_train_share)
        ImmersionBar
            .with(this)
            .init()
        ImmersionBar.setTitleBar(this, findViewById<FrameLayout>(R.id.layout_toolbar))
        initView()
        initListener()
        getShareData()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_word).text = "-"
        findViewById<TextView>(R.id.tv_word_explain).text = "-"
        // Any cached level other than "4", including a missing one, gives the six-level title.
        findViewById<TextView>(R.id.tv_share_title).text = if ("4" == UserCacheUtil.getEnLevel()) {
            "四级高频词汇"
        } else {
            "六级高频词汇"
        }

        // The range 1..5 is inclusive, so each of the five branches can run; every branch pairs a
        // root background with its matching decorative image and stores that image's id in
        // psdResourceId.
        when ((1..5).random()) {
            1 -> {
                findViewById<ConstraintLayout>(R.id.layout_root).background = resources.getDrawable(R.drawable.share_bg_1)
                psdResourceId = R.drawable.share_bg_1_1
                findViewById<ImageView>(R.id.iv_psd).setImageDrawable(resources.getDrawable(psdResourceId))
            }

            2 -> {
                findViewById<ConstraintLayout>(R.id.layout_root).background = resources.getDrawable(R.drawable.share_bg_2)
                psdResourceId = R.drawable.share_bg_2_2
                findViewById<ImageView>(R.id.iv_psd).setImageDrawable(resources.getDrawable(psdResourceId))
            }

            3 -> {
                findViewById<ConstraintLayout>(R.id.layout_root).background = resources.getDrawable(R.drawable.share_bg_3)
                psdResourceId = R.drawable.share_bg_3_3
                findViewById<ImageView>(R.id.iv_psd).setImageDrawable(resources.getDrawable(psdResourceId))
            }

            4 -> {
                psdResourceId = R.drawable.share_bg_4_4
                findViewById<ConstraintLayout>(R.id.layout_root).background = resources.getDrawable(R.drawable.share_bg_4)
                findViewById<ImageView>(R.id.iv_psd).setImageDrawable(resources.getDrawable(psdResourceId))
            }

            5 -> {
                psdResourceId = R.drawable.share_bg_5_5
                findViewById<ConstraintLayout>(R.id.layout_root).background = resources.getDrawable(R.drawable.share_bg_5)
                findViewById<ImageView>(R.id.iv_psd).setImageDrawable(resources.getDrawable(psdResourceId))
            }
        }

        findViewById<TextView>(R.id.tv_user_name).text = UserCacheUtil.getNickname()
        // The avatar loads asynchronously and is cropped to fill the view; if loading fails, the
        // default head drawable is shown.
        Glide.with(this)
            .load(UserCacheUtil.getUserAvatar())
            .centerCrop()
            .error(R.drawable.morentouxiang)
            .into(findViewById<RoundOrCircleImage>(R.id.iv_user_head))

        // 每次绘制分享卡片时，把卡片截图以圆角图片显示到预览控件上
        var card = findViewById<CardView>(R.id.card_share)
        // The listener fires on every draw pass of the card's view tree, so the preview is
        // re-captured whenever the card redraws; it passes no QR image, so the preview never shows
        // the QR overlay.
        card.viewTreeObserver.addOnDrawListener(object : ViewTreeObserver.OnDrawListener {
            override fun onDraw() {
                getShareBitmap(findViewById<CardView>(R.id.card_share), null)?.let {
                    findViewById<ImageView>(R.id.iv_card).setImageDrawable(
                        RoundImageDrawable(it, DensityUtil.dip2px(application, 10f))
                    )
                }
            }
        })
    }

    /**
     * Each platform icon sends the same card through toShare and differs only in the SHARE_MEDIA
     * target.
     */
    private fun initListener() {
        findViewById<ImageView>(R.id.iv_close).onClick {
            onBackPressed()
        }
        findViewById<ImageView>(R.id.iv_qq).onClick {
            toShare(SHARE_MEDIA.QQ)
        }
        findViewById<ImageView>(R.id.iv_qzone).onClick {
            toShare(SHARE_MEDIA.QZONE)
        }
        findViewById<ImageView>(R.id.iv_wx).onClick {
            toShare(SHARE_MEDIA.WEIXIN)
        }
        findViewById<ImageView>(R.id.iv_friends).onClick {
            toShare(SHARE_MEDIA.WEIXIN_CIRCLE)
        }
    }

    private fun getShareData() {
        // Non-null data is cached with UserCacheUtil before it is shown, so a later null result
        // can fall back to it; the toast appears only when neither fresh nor cached data exists.
        model.getShareData().observe(this, Observer<WordShareData> {
            if (it != null) {
                mShareData = it
                UserCacheUtil.saveWordShareData(it)
                updateViewByData()
            } else {
                mShareData = UserCacheUtil.getWordShareData()
                if (mShareData == null) {
                    Toast.makeText(this, "获取分享数据失败", Toast.LENGTH_SHORT).show()
                } else {
                    updateViewByData()
                }
            }
        })
    }

    private fun updateViewByData() {
        mShareData?.let {
            // A value of the form year-month-day, optionally followed by more text, is cut to its
            // first 10 characters and split on "-"; the last part is the day, the second-to-last
            // is the month and the first is the year.
            var tTime = if (it.date.length > 10) {
                it.date.substring(0, 10).split("-")
            } else {
                it.date.split("-")
            }

            findViewById<TextView>(R.id.tv_day).text = tTime[tTime.size - 1]
            // The month part goes through getEnglishMonth, so a month of "03" followed by a year
            // part yields "Mar. " and then the year.
            findViewById<TextView>(R.id.tv_date).text =
                "${getEnglishMonth(tTime[tTime.size - 2])}${tTime[0]}"

            var tWord = findViewById<TextView>(R.id.tv_word)
            tWord.text = it.wordName
            // Longer words get smaller text; for example, 8 letters give 50, 15 give 45 and 25
            // give 40 (scaled units).
            when {
                it.wordName.length <= 10 -> tWord.textSize = 50f
                it.wordName.length <= 20 -> tWord.textSize = 45f
                else -> tWord.textSize = 40f
            }

            if (!TextUtils.isEmpty(it.translation)) {
                // Thresholds are strict: a translation of 14 characters gets 19, 15 to 39 get 15,
                // and 40 or more get 12. An empty translation keeps the layout's size.
                when {
                    it.translation.length < 15 -> findViewById<TextView>(R.id.tv_word_explain).textSize = 19f
                    it.translation.length < 40 -> findViewById<TextView>(R.id.tv_word_explain).textSize = 15f
                    else -> findViewById<TextView>(R.id.tv_word_explain).textSize = 12f
                }
            }

            // Only the first meaning is shown, i.e. the text before the first full-width "；". A
            // translation without one is split on ";" instead, and one with neither is shown whole.
            val nWords = it.translation.split("；")
            // For example, "a；b" shows "a", "a;b" shows "a", and "a b" shows "a b".
            val word = if (nWords.size == 1) {
                it.translation.split(";")
            } else {
                nWords
            }
            val result = if (word.isEmpty()) {
                it.translation
            } else {
                word[0]
            }
            findViewById<TextView>(R.id.tv_word_explain).text = result
            findViewById<TextView>(R.id.tv_today_num).text = it.todayDegreeWord.toString()
            findViewById<TextView>(R.id.tv_total_num).text = it.degreeWord.toString()
        }
    }

    /**
     * Accepts months with or without a leading zero. Any other text comes back unchanged, so the
     * date line shows it raw; every abbreviation ends in a space that separates it from the year.
     */
    private fun getEnglishMonth(month: String): String {
        return when (month) {
            "1", "01" -> "Jan. "
            "2", "02" -> "Feb. "
            "3", "03" -> "Mar. "
            "4", "04" -> "Apr. "
            "5", "05" -> "May. "
            "6", "06" -> "Jun. "
            "7", "07" -> "Jul. "
            "8", "08" -> "Aug. "
            "9", "09" -> "Sept. "
            "10" -> "Oct. "
            "11" -> "Nov. "
            "12" -> "Dec. "
            else -> month
        }
    }

    /**
     * Clears any loading indicator left over from loadQr whenever this screen comes back to the
     * foreground, including when no share callback arrived.
     */
    override fun onResume() {
        super.onResume()
        dismissLoading()
    }

    /**
     * When mShareData is null, let is skipped and b is null, which triggers a new fetch and a
     * notice instead of a share attempt.
     */
    private fun toShare(platform: SHARE_MEDIA) {
        var b = mShareData?.let {
            PermissionUtil.with(this, *(arrayOf<String>(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )))
                .setIsShowSettingDialog(false, null)
                .setCallback(object : PermissionResultCallback {
                    // Only when both storage permissions are granted does the QR url from the
                    // share data go to loadQr; a denial shows a toast, and the settings dialog is
                    // turned off.
                    override fun onResult(isAllow: Boolean, permissions: HashMap<String, Boolean>?) {
                        if (isAllow) {
                            loadQr(platform, it.qrcode)
                        } else {
                            ToastUtils.showToast("分享图片需要文件读写权限，请允许相关权限")
                        }
                    }
                }).run()
        }
        if (b == null) {
            getShareData()
            Toast.makeText(this, "正在获取分享数据", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Shows the loading indicator first, then preloads the QR at a 50dp square. Either listener
     * callback finishes the share, with the QR on success and without it on failure, and returning
     * false leaves Glide's default handling in place. A null url, or a null preload request,
     * shares right away without a QR.
     */
    internal fun loadQr(platform: SHARE_MEDIA, qrUrl: String?) {
        showLoading()
        if (qrUrl != null) {
            val size = Densities.dpToPx(this, 50f)
            val preload = Glide.with(this)
                .load(qrUrl)
                .asBitmap()
                .listener(object : RequestListener<String, Bitmap> {
                    override fun onException(e: Exception, model: String?, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
                        share(platform, null)
                        return false
                    }

                    override fun onResourceReady(resource: Bitmap?, model: String?, target: Target<Bitmap>, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
                        share(platform, resource)
                        return false
                    }
                })
                .preload(size.toInt(), size.toInt())
            if (preload != null) {
                return
            }
        }
        share(platform, null)
    }

    /**
     * Renders the current card with the optional QR overlay; the loading indicator is dismissed by
     * the result, cancel and error callbacks, but not by onStart.
     */
    private fun share(platform: SHARE_MEDIA, qrImage: Bitmap?) {
        val bitmap = getShareBitmap(findViewById<CardView>(R.id.card_share), qrImage)
        if (bitmap != null) {
            ShareHelper.crete(this)
                .ofShareType(3)
                .bitmap(bitmap)
                .listener(object : UMShareListener {
                    override fun onResult(media: SHARE_MEDIA?) {
                        dismissLoading()
                    }

                    override fun onStart(media: SHARE_MEDIA?) {

                    }

                    override fun onCancel(media: SHARE_MEDIA?) {
                        dismissLoading()
                    }

                    // Always shows a failure toast and logs the platform name; the stack trace is
                    // printed only when the log flag is on and a throwable exists.
                    override fun onError(media: SHARE_MEDIA?, throwable: Throwable?) {
                        dismissLoading()
                        ToastUtils.showToast("分享失败")
                        LogUtils.e(
                            "ShareHelper",
                            "分享失败 ${media?.name}"
                        )
                        if (LogVariateUtils.getInstance().isShowLog && throwable != null) {
                            throwable.printStackTrace()
                        }
                    }
                }).shareTo(platform)
        } else {
            ToastUtils.showToast("生成分享图片失败，请重试")
        }
    }

    /**
     * Returns null only when no view is given; otherwise it captures the view at its current size
     * and optionally paints the QR block on top.
     */
    private fun getShareBitmap(v: View?, qrImage: Bitmap?): Bitmap? {
        if (v == null) {
            return null
        }
        //创建对应大小的bitmap
        var bitmap = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        //画上
        canvas.translate(-v.scrollX.toFloat(), -v.scrollY.toFloat())
        v.draw(canvas)

        if (qrImage != null) {
            val paint = Paint()
            paint.isAntiAlias = true
            //根据qr控件，绘制二维码
            val ivLeft = findViewById<ImageView>(R.id.iv_qr).left
            val ivTop = findViewById<ImageView>(R.id.iv_qr).top
            val ivRight = findViewById<ImageView>(R.id.iv_qr).right
            val ivBottom = findViewById<ImageView>(R.id.iv_qr).bottom
            val destRect = Rect(ivLeft, ivTop, ivRight, ivBottom)
            canvas.drawBitmap(qrImage, null, destRect, paint)

            paint.style = Paint.Style.FILL//充满
            paint.color = Color.WHITE
            paint.textSize = Densities.dpToPx(this, 10f)
            paint.textAlign = Paint.Align.CENTER

            val tvLeft = findViewById<TextView>(R.id.tv_qr).left
            val tvTop = findViewById<TextView>(R.id.tv_qr).top
            val tvRight = findViewById<TextView>(R.id.tv_qr).right
            val tvBottom = findViewById<TextView>(R.id.tv_qr).bottom
            val bounds = Rect(tvLeft, tvTop, tvRight, tvBottom)
            val fontMetrics = paint.fontMetrics
            // This centers the text vertically on tv_qr. For example, with top -30, bottom 8 and
            // centerY 100, the baseline is 38/2 - 8 + 100 = 111.
            var y = ((fontMetrics.bottom - fontMetrics.top) / 2
                    - fontMetrics.bottom
                    + bounds.centerY())
            // The caption is drawn horizontally centered because textAlign is CENTER, in white at
            // 10dp.
            canvas.drawText("长按识别二维码", bounds.centerX().toFloat(), y, paint)
        }

        return bitmap
    }

    companion object {
        @JvmStatic
        fun startActivity(context: Context, words: RecommendWord) {
            context.startActivity(
                Intent(context, WordTrainShareActivity::class.java)
                    .putExtra("recommendBean", words)
            )
        }
    }
}
